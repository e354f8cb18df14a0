package cn.xiaoneng.client;

/**
 * What the host hands in when it opens a chat (customer content, ERP parameter, goods shown in
 * the chat, the visitor's head image, options).
 */
public class ChatParams {
    public String customerContent;
    public String erpParam;
    public String headUrl;
    public String headLocalDir;
    public int clickUrlToShowType;
    public GoodsParams goodsInfo = new GoodsParams();
    public String siteHost;
    public int trailMode;
    public String title;
    public String ref;
    public ItemParams user = new ItemParams();
    public ChatOptions options = new ChatOptions();
    public String keyword;

    public static class GoodsParams {
        public int appGoodsInfoType;
        public int clientGoodsInfoType;
        public int clickToShowType;
        public String goodsId;
        public String goodsName;
        public String goodsPrice;
        public String goodsImage;
        public String goodsUrl;
        public String goodsShowUrl;
    }

    public static class ItemParams {
        public String itemId;
        public int hasItem;
        public int itemType;
        public int itemSource;
        public String itemParam;
    }
}
