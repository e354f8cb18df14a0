package cn.xiaoneng.user;

/** A visitor taking part in a chat. */
public class VisitorUser extends ChatUser {

    public static VisitorUser parse(String json) {
        VisitorUser user = new VisitorUser();
        return user.read(json) ? user : null;
    }

    public static boolean update(VisitorUser dst, VisitorUser src) {
        return copy(dst, src);
    }
}
