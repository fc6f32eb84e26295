/*
 * Plain data holder for an image advert's URL, size, type and MIME string; toString labels it
 * BasicAdvert.
 */
package cn.jalvonex.yunjusdk.entity;

public class BannerAdvert {

    public double height;
    public String imageUrl;
    public String mime;
    public int type;
    public double width;

    public String toString() {
        return "BasicAdvert{imageUrl='" + this.imageUrl + '\'' + ", width=" + this.width + ", height=" + this.height + ", type=" + this.type + ", mime='" + this.mime + '\'' + '}';
    }
}
