/*
 * Holds one channel entry: its name, stream URL, card colour, two web fields and two integer
 * settings. All values are set once in the constructor and only read through getters.
 */
package com.dormera.teleperu2.object;

public class ObjectStreaming {

    private String name, url, color, webmips, webparse;
    private int chromecast, player;

    /**
     * The stream argument is kept as url and colorCard as color; the getters return exactly what
     * was passed.
     */
    public ObjectStreaming(String name, String stream, String colorCard, String msg, String redirect,
                           String webmips, String webparse, int chromecast, int player) {
        this.name = name;
        this.url = stream;
        this.color = colorCard;
        this.webmips = webmips;
        this.webparse = webparse;
        this.chromecast = chromecast;
        this.player = player;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }

    public String getWebmips() {
        return webmips;
    }

    public String getWebparse() {
        return webparse;
    }

    public int getChromecast() {
        return chromecast;
    }

    public int getPlayer() {
        return player;
    }
}
