/*
 * Banner advert with an added id and title, the title being what Advert.getStreamTitle reads;
 * toString also lists the inherited fields.
 */
package cn.jalvonex.yunjusdk.entity;

public class StreamAdvert extends BannerAdvert {
    public int id;
    public String title;

    public String toString() {
        return "StreamAdvert{id=" + this.id + ", imageUrl='" + this.imageUrl + '\'' + ", width=" + this.width + ", height=" + this.height + ", type=" + this.type + ", mime='" + this.mime + '\'' + ", title='" + this.title + '\'' + '}';
    }
}
