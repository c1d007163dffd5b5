package models;

/**
 * One entry of the app list: its name, the URL of its icon and the link that opens it.
 */
public class AppItem {
    private final String name;
    private final String iconUrl;
    private final String link;

    public AppItem(String name, String iconUrl, String link) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
