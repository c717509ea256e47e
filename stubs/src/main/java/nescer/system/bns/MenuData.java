// Stand-in for the nescer framework's MenuData (the real framework is not public).
package nescer.system.bns;

import java.net.URL;

public class MenuData {

    private final String group;
    private final String name;
    private final String text;
    private final URL icon;

    public MenuData(String group, String name, String text, URL icon) {
        this.group = group;
        this.name = name;
        this.text = text;
        this.icon = icon;
    }

    public String getGroup() { return group; }
    public String getName() { return name; }
    public String getText() { return text; }
    public URL getIcon() { return icon; }
}
