package io.realm;

// Stands in for the accessor interface that Realm's annotation processor (realm-android) generates for
// model.LeagueDAO; its name comes from the app's former package (soccersuck.devtab.com.soccersuck.model).
public interface soccersuck_devtab_com_soccersuck_model_LeagueDAORealmProxyInterface {

    int realmGet$id();

    void realmSet$id(int id);

    String realmGet$image();

    void realmSet$image(String image);

    String realmGet$title();

    void realmSet$title(String title);
}
