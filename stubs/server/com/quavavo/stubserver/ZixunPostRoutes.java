package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the zixun post-writing endpoints that ZixunDataRoutes leaves out (paths of
 * com.selsavex.zixun.ZixunApiService): a poll made for a new post (vote/create) is kept in
 * zixun_polls, where vote/user/poll counts its votes; its options are numbered poll id * 10 + n.
 */
public final class ZixunPostRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("POST", "/vote/create", req -> {
      JSONObject body = req.json();
      String title = body == null ? null : body.getString("vote_title");
      JSONArray contents = body == null ? null : body.getJSONArray("vote_contents");
      if (title == null || title.trim().isEmpty()) return fail(400, "请填写投票标题");
      if (contents == null || contents.size() < 2) return fail(400, "至少需要两个选项");
      JSONObject poll = new JSONObject();
      poll.put("title", title);
      poll.put("endtime", body.getString("end_time") == null ? "" : body.getString("end_time").replace(" ", "T"));
      poll.put("over", false);
      poll.put("voters", new JSONArray());
      store.insert("zixun_polls", poll);
      JSONArray options = new JSONArray();
      for (int i = 0; i < contents.size(); i++) {
        JSONObject option = new JSONObject();
        option.put("id", poll.getLongValue("id") * 10 + i + 1);
        option.put("text", contents.getString(i));
        option.put("tickettotal", 0);
        options.add(option);
      }
      poll.put("votecontentlist", options);
      JSONObject vote = (JSONObject) poll.clone();
      vote.remove("voters");
      JSONObject answer = new JSONObject();
      answer.put("vote", vote);
      return ok(answer);
    });
  }
}
