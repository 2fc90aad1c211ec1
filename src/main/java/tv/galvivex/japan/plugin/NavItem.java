package tv.galvivex.japan.plugin;

/**
 * One drawer entry: its title, icon resource and the link that "def" entries open.
 */
public class NavItem {

    public String title;
    public int icon;
    public String link;

    public NavItem(String title, int icon, String link) {
        this.title = title;
        this.icon = icon;
        this.link = link;
    }
}
