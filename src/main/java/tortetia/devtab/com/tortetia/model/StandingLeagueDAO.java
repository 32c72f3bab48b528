/*
 * Realm-persisted row of a league standings table that Gson can also fill from JSON. Every public
 * getter and setter goes through a realmGet$ or realmSet$ accessor instead of touching the field.
 * On a Realm proxy subclass the overriding accessors run and values come from managed storage,
 * while a plain instance reads and writes its own fields. The constructor injects the Realm object
 * context only when the instance is such a proxy. Fields without SerializedName map to JSON keys
 * equal to their field names, including the upper-case ones such as "MP".
 */
package tortetia.devtab.com.tortetia.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.soccersuck_devtab_com_soccersuck_model_StandingLeagueDAORealmProxyInterface;

public class StandingLeagueDAO extends RealmObject
        implements soccersuck_devtab_com_soccersuck_model_StandingLeagueDAORealmProxyInterface {

    /**
     * This is the Realm primary key, so each stored row needs a distinct id; Gson fills it from
     * the key "id".
     */
    @PrimaryKey
    private int id;
    /**
     * A, D, F, L, MP, P and W are primitive ints, so missing JSON keys leave them at 0 rather than
     * null.
     */
    private int A;
    /**
     * Gson maps the JSON key "text" onto this field, while getColorDescription and
     * setColorDescription use the Java name.
     */
    @SerializedName("text")
    private String colorDescription;
    private int D;
    private int F;
    private int L;
    private int MP;
    private int P;
    private int W;
    /**
     * rank is stored as given; nothing here checks it against the order of other rows.
     */
    private int rank;
    private String team;
    /**
     * color and colorDescription are separate strings, and nothing here keeps them consistent with
     * each other.
     */
    private String color;
    /**
     * isTeam is a boolean flag, distinct from the team name string, and defaults to false.
     */
    private boolean isTeam;

    public StandingLeagueDAO() {
        // Only proxy instances take the context injection; new StandingLeagueDAO() stays
        // unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getA() {
        return realmGet$A();
    }

    public String getColor() {
        return realmGet$color();
    }

    public String getColorDescription() {
        return realmGet$colorDescription();
    }

    public int getD() {
        return realmGet$D();
    }

    public int getF() {
        return realmGet$F();
    }

    public int getId() {
        return realmGet$id();
    }

    public int getL() {
        return realmGet$L();
    }

    public int getMP() {
        return realmGet$MP();
    }

    public int getP() {
        return realmGet$P();
    }

    public int getRank() {
        return realmGet$rank();
    }

    public String getTeam() {
        return realmGet$team();
    }

    public int getW() {
        return realmGet$W();
    }

    /**
     * Reads the isTeam flag, not the team name that getTeam returns.
     */
    public boolean isTeam() {
        return realmGet$isTeam();
    }

    @Override
    public int realmGet$A() {
        return A;
    }

    @Override
    public int realmGet$D() {
        return D;
    }

    @Override
    public int realmGet$F() {
        return F;
    }

    @Override
    public int realmGet$L() {
        return L;
    }

    @Override
    public int realmGet$MP() {
        return MP;
    }

    @Override
    public int realmGet$P() {
        return P;
    }

    @Override
    public int realmGet$W() {
        return W;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public String realmGet$colorDescription() {
        return colorDescription;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isTeam() {
        return isTeam;
    }

    @Override
    public int realmGet$rank() {
        return rank;
    }

    @Override
    public String realmGet$team() {
        return team;
    }

    @Override
    public void realmSet$A(int a) {
        A = a;
    }

    @Override
    public void realmSet$D(int d) {
        D = d;
    }

    @Override
    public void realmSet$F(int f) {
        F = f;
    }

    @Override
    public void realmSet$L(int l) {
        L = l;
    }

    @Override
    public void realmSet$MP(int MP) {
        this.MP = MP;
    }

    @Override
    public void realmSet$P(int p) {
        P = p;
    }

    @Override
    public void realmSet$W(int w) {
        W = w;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
    }

    @Override
    public void realmSet$colorDescription(String colorDescription) {
        this.colorDescription = colorDescription;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isTeam(boolean isTeam) {
        this.isTeam = isTeam;
    }

    @Override
    public void realmSet$rank(int rank) {
        this.rank = rank;
    }

    @Override
    public void realmSet$team(String team) {
        this.team = team;
    }

    public void setA(int a) {
        realmSet$A(a);
    }

    public void setColor(String color) {
        realmSet$color(color);
    }

    public void setColorDescription(String colorDescription) {
        realmSet$colorDescription(colorDescription);
    }

    public void setD(int d) {
        realmSet$D(d);
    }

    public void setF(int f) {
        realmSet$F(f);
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    /**
     * The parameter is called team, but this sets the isTeam flag; the team name is set through
     * setTeam.
     */
    public void setIsTeam(boolean team) {
        realmSet$isTeam(team);
    }

    public void setL(int l) {
        realmSet$L(l);
    }

    public void setMP(int MP) {
        realmSet$MP(MP);
    }

    public void setP(int p) {
        realmSet$P(p);
    }

    public void setRank(int rank) {
        realmSet$rank(rank);
    }

    public void setTeam(String team) {
        realmSet$team(team);
    }

    public void setW(int w) {
        realmSet$W(w);
    }
}
