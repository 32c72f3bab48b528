package io.realm;

// Stands in for the accessor interface that Realm's annotation processor (realm-android) generates for
// model.StandingLeagueDAO; its name comes from the app's former package (soccersuck.devtab.com.soccersuck.model).
public interface soccersuck_devtab_com_soccersuck_model_StandingLeagueDAORealmProxyInterface {

    int realmGet$id();

    void realmSet$id(int id);

    int realmGet$A();

    void realmSet$A(int a);

    String realmGet$colorDescription();

    void realmSet$colorDescription(String colorDescription);

    int realmGet$D();

    void realmSet$D(int d);

    int realmGet$F();

    void realmSet$F(int f);

    int realmGet$L();

    void realmSet$L(int l);

    int realmGet$MP();

    void realmSet$MP(int MP);

    int realmGet$P();

    void realmSet$P(int p);

    int realmGet$W();

    void realmSet$W(int w);

    int realmGet$rank();

    void realmSet$rank(int rank);

    String realmGet$team();

    void realmSet$team(String team);

    String realmGet$color();

    void realmSet$color(String color);

    boolean realmGet$isTeam();

    void realmSet$isTeam(boolean isTeam);
}
