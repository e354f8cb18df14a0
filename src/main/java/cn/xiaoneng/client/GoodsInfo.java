package cn.xiaoneng.client;

/** Product details shown in a chat, read from the product info URL's JSON "item". */
public class GoodsInfo {
    public String name;
    public String imageUrl;
    public String url;
    public String marketPrice;
    public String size;
    public String color;
}
