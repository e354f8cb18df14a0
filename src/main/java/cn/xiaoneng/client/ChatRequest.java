package cn.xiaoneng.client;

/** An action the visitor asks for in a session (evaluate 53, end 51, page info 58, transfer 56...). */
public class ChatRequest {
    public int type;
    public int arg1;
    public int arg2;
    public String arg3;
    public String text;
    public String title;
    public String detail;
    public String goodsId;
    public String goodsName;
    public String goodsPrice;
    public String goodsUrl;
    public String param5;
    public String param6;
    public String param7;
    public String value;
    public int code;
    public String timerId;
    public int action;
    public String timerInfo;
    public int score;
    public int resolution;
    public String comment;
}
