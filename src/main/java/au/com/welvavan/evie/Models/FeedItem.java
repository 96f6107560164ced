package au.com.welvavan.evie.Models;

/**
 * One news article of the server's feed: body is its HTML, imageName its picture in the
 * project's images; a highlighted article's title shows in the accent colour.
 */
public class FeedItem {

    public String title, subtitle, detail, body, imageName;
    public boolean highlighted;
}
