/*
 * Realm-persisted league record keyed by id. The public getters and setters route through the
 * realmGet$ and realmSet$ accessors, so a Realm proxy subclass that overrides those accessors is
 * used on managed instances, while unmanaged instances read and write the plain fields.
 */
package tortetia.devtab.com.tortetia.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.soccersuck_devtab_com_soccersuck_model_LeagueDAORealmProxyInterface;

public class LeagueDAO extends RealmObject
        implements soccersuck_devtab_com_soccersuck_model_LeagueDAORealmProxyInterface {

    /**
     * This is the Realm primary key, so each stored LeagueDAO needs a distinct id.
     */
    @PrimaryKey
    private int id;
    private String image;
    private String title;

    public LeagueDAO() {
        // Only proxy instances get the Realm object context injected; a plain new LeagueDAO()
        // skips this step and stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public String getImage() {
        return realmGet$image();
    }

    public String getTitle() {
        return realmGet$title();
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }
}
