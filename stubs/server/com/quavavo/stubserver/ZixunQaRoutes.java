/*
 * Serves the Q&A endpoints from the in-memory Store. Each route reads its inputs through field(),
 * which takes the JSON body's value when the body has that key and the query parameter otherwise.
 * Routes filter zixun_questions and zixun_qa_answers, page the result with slice() (index from 0,
 * ten rows when no size is given), and shape each row through helpers such as answerUser,
 * searchRow and wenda. Writes (asking, answering, ignoring, inviting, opposing, sharing) insert
 * rows that later reads count: waiting(), for example, leaves out questions the user asked,
 * answered or ignored. The instance's recommended counter advances on each /question/recommend
 * call, cycling through the answered questions.
 */
package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The zixun questions-and-answers endpoints (paths of com.selsavex.zixun.ZixunApiService): the Q&A home
 * (banners, answerers, the caller's daily task, a recommended question, popular questions), the home feed's
 * questions (index/question), a question
 * with its answers, asking (similar-title check, add), search and hot questions, answering, answerers by
 * category, inviting answerers (ten at most per question), more questions after an answer, questions
 * waiting for the caller's answer (ignore) and the caller's Q&A info; the older Q&A home's question tabs
 * and hot answerers, a question's pinned best answer, opposing and sharing an answer, and a profile's questions and answers. The caller is ZixunDataRoutes.userId.
 * Tables (seed/zixunqa.json): zixun_questions, zixun_qa_answers, zixun_wenda_banners; answerers and their
 * categories are ZixunDataRoutes' zixun_experts and zixun_account_categories; zixun_invites and
 * zixun_ignored, zixun_opposes and zixun_shares fill as the app calls; collects are ZixunFeatRoutes' zixun_collects.
 */
public final class ZixunQaRoutes implements Routes {
  private int recommended;

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("GET", "/question/home", req -> {
      JSONObject home = new JSONObject();
      home.put("banners", new JSONArray(new ArrayList<>(store.all("zixun_wenda_banners"))));
      JSONArray users = new JSONArray();
      for (JSONObject expert : store.all("zixun_experts")) users.add(answerUser(store, req, expert.getString("user_id")));
      home.put("answer_users", users);
      String me = ZixunDataRoutes.userId(store, req);
      if (me != null) {
        JSONObject task = new JSONObject();
        JSONObject user = store.find("users", "id", me);
        task.put("nick_name", user == null ? me : user.getString("nickname"));
        task.put("answer_count", store.where("zixun_qa_answers", "user_id", me).size());
        task.put("wait_answer_count", waiting(store, me).size());
        home.put("daily_task", task);
      }
      List<JSONObject> questions = answered(store);
      if (!questions.isEmpty()) home.put("question_rcmd", wenda(store, req, questions.get(0)));
      return ok(home);
    });

    // The home feed's 装修问答 rows: the answered questions, with the first three answerers' photos and the answer count.
    server.route("GET", "/index/question", req -> {
      JSONArray records = new JSONArray();
      for (JSONObject q : answered(store)) {
        JSONObject row = new JSONObject();
        row.put("id", q.getString("id"));
        row.put("title", q.getString("title"));
        JSONArray photos = new JSONArray();
        List<JSONObject> answers = answersOf(store, q);
        for (JSONObject a : answers) {
          String photo = answerUser(store, req, a.getString("user_id")).getString("photo_url");
          if (photo != null && photos.size() < 3) photos.add(photo);
        }
        row.put("photo_urls", photos);
        row.put("reply_count", answers.size());
        records.add(row);
      }
      JSONObject answer = records(records);
      answer.put("total_records", records.size());
      return ok(answer);
    });

    // "Try another": each call recommends the next answered question.
    server.route("GET", "/question/recommend", req -> {
      List<JSONObject> questions = answered(store);
      if (questions.isEmpty()) return fail(404, "暂无推荐");
      return ok(wenda(store, req, questions.get(recommended++ % questions.size())));
    });

    server.route("GET", "/question/popular", req -> {
      List<JSONObject> questions = answered(store);
      questions.sort((a, b) -> answersOf(store, b).size() - answersOf(store, a).size());
      JSONArray list = new JSONArray();
      for (JSONObject q : slice(questions, req.param("pageIndex"), req.param("pageSize"))) list.add(wenda(store, req, q));
      JSONObject answer = new JSONObject();
      answer.put("question_list", list);
      return ok(answer);
    });

    server.route("GET", "/question/hot-list", req -> {
      List<JSONObject> questions = store.all("zixun_questions");
      questions.sort((a, b) -> answersOf(store, b).size() - answersOf(store, a).size());
      JSONArray records = new JSONArray();
      for (JSONObject q : questions.subList(0, Math.min(10, questions.size()))) records.add(searchRow(store, req, q));
      return ok(records(records));
    });

    // Questions whose title holds the label (all when it is empty).
    server.route("POST", "/question/search", req -> {
      String label = field(req, "label") == null ? "" : field(req, "label").trim();
      List<JSONObject> found = new ArrayList<>();
      for (JSONObject q : store.all("zixun_questions")) {
        if (q.getString("title").contains(label)) found.add(q);
      }
      JSONArray records = new JSONArray();
      for (JSONObject q : slice(found, field(req, "page_index"), field(req, "page_size"))) records.add(searchRow(store, req, q));
      JSONObject answer = records(records);
      answer.put("total_records", found.size());
      return ok(answer);
    });

    server.route("POST", "/question/similar-check", req -> {
      JSONObject answer = new JSONObject();
      JSONObject same = store.find("zixun_questions", "title", field(req, "title") == null ? "" : field(req, "title").trim());
      answer.put("related_question_id", same == null ? "" : same.getString("id"));
      return ok(answer);
    });

    // A new question: its id comes back as msg.
    server.route("POST", "/question/add", req -> {
      JSONObject body = req.json();
      String title = body == null ? null : body.getString("title");
      if (title == null || title.trim().isEmpty()) return fail(400, "请填写问题标题");
      JSONObject q = new JSONObject();
      q.put("id", String.valueOf(100 + store.all("zixun_questions").size()));
      q.put("title", title.trim());
      q.put("complement", body.getString("complement"));
      q.put("image_list", body.getJSONArray("image_list") == null ? new JSONArray() : body.getJSONArray("image_list"));
      q.put("label_list", new JSONArray());
      q.put("user_id", ZixunDataRoutes.caller(store, req));
      q.put("browse_count", 0);
      q.put("time", java.time.LocalDate.now().toString());
      store.insert("zixun_questions", q);
      JSONObject answer = new JSONObject();
      answer.put("msg", q.getString("id"));
      return ok(answer);
    });

    server.route("GET", "/question/ignore/*", req -> {
      String id = req.path.substring("/question/ignore/".length());
      if (store.find("zixun_questions", "id", id) == null) return fail(404, "问题不存在");
      JSONObject row = new JSONObject();
      row.put("question_id", id);
      row.put("user_id", ZixunDataRoutes.caller(store, req));
      store.insert("zixun_ignored", row);
      return ok(new JSONObject());
    });

    // Answers of a question: sort DATE puts the newest first, otherwise the most supported first.
    server.route("POST", "/question/answer-list", req -> {
      List<JSONObject> answers = answersOf(store, store.find("zixun_questions", "id", field(req, "question_id")));
      if ("DATE".equals(field(req, "sort"))) {
        answers.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
      } else {
        answers.sort((a, b) -> b.getIntValue("support_count") - a.getIntValue("support_count"));
      }
      JSONArray list = new JSONArray();
      for (JSONObject a : slice(answers, field(req, "page_index"), field(req, "page_size"))) list.add(answerRow(store, req, a));
      JSONObject answer = new JSONObject();
      answer.put("answer_list", list);
      answer.put("total_records", answers.size());
      return ok(answer);
    });

    // "More answers": the other answered questions, after an answer's pager ends.
    server.route("GET", "/recommend/question/*", req -> {
      String id = req.path.substring("/recommend/question/".length());
      JSONArray records = new JSONArray();
      for (JSONObject q : answered(store)) {
        if (!q.getString("id").equals(id)) records.add(searchRow(store, req, q));
      }
      return ok(records(records));
    });

    server.route("GET", "/question/*", req -> {
      JSONObject q = store.find("zixun_questions", "id", req.path.substring("/question/".length()));
      if (q == null) return fail(404, "问题不存在");
      q.put("browse_count", q.getIntValue("browse_count") + 1);
      JSONObject answer = new JSONObject();
      answer.put("id", q.getIntValue("id"));
      answer.put("title", q.getString("title"));
      answer.put("complement", q.getString("complement"));
      answer.put("browse_count", q.getIntValue("browse_count"));
      answer.put("image_list", q.get("image_list"));
      answer.put("label_list", q.get("label_list"));
      answer.put("has_collected", ZixunFeatRoutes.collected(store, req, q.getString("id")));
      // The stand-in approves every question (1: its answers may be listed).
      answer.put("check_status", 1);
      return ok(answer);
    });

    server.route("POST", "/answer/add", req -> {
      JSONObject q = store.find("zixun_questions", "id", field(req, "question_id"));
      if (q == null) return fail(404, "问题不存在");
      String content = field(req, "content");
      if ((content == null || content.trim().isEmpty()) && field(req, "video") == null && field(req, "image_list") == null) {
        return fail(400, "请填写回答内容");
      }
      JSONObject a = new JSONObject();
      a.put("id", String.valueOf(1000 + store.all("zixun_qa_answers").size()));
      a.put("question_id", q.getString("id"));
      a.put("content", content == null ? "" : content.trim());
      a.put("user_id", ZixunDataRoutes.caller(store, req));
      a.put("time", java.time.LocalDate.now().toString());
      a.put("support_count", 0);
      a.put("browse_count", 0);
      store.insert("zixun_qa_answers", a);
      return ok(new JSONObject());
    });

    server.route("GET", "/answer-user/category", req -> {
      JSONArray records = new JSONArray();
      for (JSONObject c : store.all("zixun_account_categories")) {
        JSONObject row = new JSONObject();
        row.put("id", c.getString("id"));
        row.put("name", c.getString("category_name"));
        records.add(row);
      }
      return ok(records(records));
    });

    // Answerers of a category (all when it is empty), each with whether the question has invited them.
    server.route("POST", "/answer-user/search", req -> {
      String category = field(req, "category_id");
      List<JSONObject> found = new ArrayList<>();
      for (JSONObject e : store.all("zixun_experts")) {
        if (category == null || category.isEmpty() || category.equals(e.getString("category_id"))) found.add(e);
      }
      JSONArray records = new JSONArray();
      for (JSONObject e : slice(found, field(req, "page_index"), field(req, "page_size"))) {
        records.add(replier(store, req, e, field(req, "question_id")));
      }
      JSONObject answer = records(records);
      answer.put("invite_count", invites(store, field(req, "question_id")).size());
      return ok(answer);
    });

    server.route("POST", "/answer-user/invite", req -> {
      String question = field(req, "question_id");
      if (store.find("zixun_questions", "id", question) == null) return fail(404, "问题不存在");
      List<JSONObject> invited = invites(store, question);
      for (JSONObject i : invited) {
        if (i.getString("user_id").equals(field(req, "user_id"))) return ok(new JSONObject());
      }
      if (invited.size() >= 10) return fail(400, "最多邀请10人");
      JSONObject row = new JSONObject();
      row.put("question_id", question);
      row.put("user_id", field(req, "user_id"));
      store.insert("zixun_invites", row);
      return ok(new JSONObject());
    });

    server.route("POST", "/answer-user/invite/list", req -> {
      JSONArray records = new JSONArray();
      for (JSONObject i : invites(store, field(req, "question_id"))) {
        JSONObject e = store.find("zixun_experts", "user_id", i.getString("user_id"));
        if (e != null) records.add(replier(store, req, e, field(req, "question_id")));
      }
      JSONObject answer = records(records);
      answer.put("invite_count", records.size());
      return ok(answer);
    });

    server.route("POST", "/user/wait-reply-questions", req -> {
      JSONArray records = new JSONArray();
      List<JSONObject> waiting = waiting(store, ZixunDataRoutes.caller(store, req));
      for (JSONObject q : slice(waiting, field(req, "page_index"), field(req, "page_size"))) {
        JSONObject row = new JSONObject();
        row.put("id", q.getString("id"));
        row.put("title", q.getString("title"));
        row.put("format_time", q.getString("time"));
        records.add(row);
      }
      return ok(records(records));
    });

    // The older Q&A home's tabs: category 0 is every question, the others the questions of that
    // category; NEW_REPLY puts the most recently answered first.
    server.route("POST", "/question/list", req -> {
      String category = field(req, "category_id");
      List<JSONObject> found = new ArrayList<>();
      for (JSONObject q : store.all("zixun_questions")) {
        if (category == null || "0".equals(category) || category.equals(q.getString("category_id"))) found.add(q);
      }
      if ("NEW_REPLY".equals(field(req, "sort"))) found.sort((a, b) -> lastAnswer(store, b).compareTo(lastAnswer(store, a)));
      JSONArray records = new JSONArray();
      for (JSONObject q : slice(found, field(req, "page_index"), field(req, "page_size"))) {
        JSONObject row = searchRow(store, req, q);
        row.put("browse_count", q.getIntValue("browse_count"));
        row.put("user_id", q.getString("user_id"));
        records.add(row);
      }
      return ok(records(records));
    });

    // Answerers by answer count, most first.
    server.route("GET", "/answer-user/hot", req -> {
      List<JSONObject> users = new ArrayList<>();
      for (JSONObject expert : store.all("zixun_experts")) users.add(answerUser(store, req, expert.getString("user_id")));
      users.sort((a, b) -> b.getIntValue("answer_count") - a.getIntValue("answer_count"));
      return ok(records(new JSONArray(new ArrayList<>(users))));
    });

    // The most supported answer of each question named, pinned on top of its answers.
    server.route("POST", "/question/quality-answer", req -> {
      JSONObject body = req.json();
      JSONArray ids = body == null ? null : body.getJSONArray("question_id_list");
      JSONArray list = new JSONArray();
      for (int i = 0; ids != null && i < ids.size(); i++) {
        List<JSONObject> answers = answersOf(store, store.find("zixun_questions", "id", ids.getString(i)));
        answers.sort((a, b) -> b.getIntValue("support_count") - a.getIntValue("support_count"));
        if (!answers.isEmpty()) list.add(answerRow(store, req, answers.get(0)));
      }
      JSONObject answer = new JSONObject();
      answer.put("answer_list", list);
      return ok(answer);
    });

    // Opposing an answer: once per user.
    server.route("POST", "/oppose", req -> {
      String id = field(req, "entity_id");
      if (store.find("zixun_qa_answers", "id", id) == null) return fail(404, "回答不存在");
      String me = ZixunDataRoutes.caller(store, req);
      for (JSONObject o : store.where("zixun_opposes", "entity_id", id)) {
        if (me.equals(o.getString("user_id"))) return fail(400, "已反对");
      }
      JSONObject row = new JSONObject();
      row.put("entity_id", id);
      row.put("entity_type", field(req, "entity_type"));
      row.put("user_id", me);
      store.insert("zixun_opposes", row);
      return ok(new JSONObject());
    });

    // A share of an answer is counted.
    server.route("POST", "/share/record", req -> {
      if (store.find("zixun_qa_answers", "id", field(req, "answerId")) == null) return fail(404, "回答不存在");
      JSONObject row = new JSONObject();
      row.put("answer_id", field(req, "answerId"));
      row.put("behavior_name", field(req, "behavior_name"));
      row.put("user_id", ZixunDataRoutes.userId(store, req));
      store.insert("zixun_shares", row);
      return ok(new JSONObject());
    });

    // A profile's questions and answers, newest first.
    server.route("POST", "/user/history-questions", req -> {
      List<JSONObject> asked = store.where("zixun_questions", "user_id", field(req, "user_id"));
      asked.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
      JSONArray list = new JSONArray();
      for (JSONObject q : slice(asked, field(req, "page_index"), field(req, "page_size"))) {
        JSONObject row = new JSONObject();
        row.put("id", q.getString("id"));
        row.put("title", q.getString("title"));
        row.put("answer_count", answersOf(store, q).size());
        list.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("list", list);
      answer.put("total_records", asked.size());
      return ok(answer);
    });

    server.route("POST", "/user/history-answers", req -> {
      List<JSONObject> answered = store.where("zixun_qa_answers", "user_id", field(req, "user_id"));
      answered.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
      JSONArray list = new JSONArray();
      for (JSONObject a : slice(answered, field(req, "page_index"), field(req, "page_size"))) {
        JSONObject q = store.find("zixun_questions", "id", a.getString("question_id"));
        JSONObject row = new JSONObject();
        row.put("id", a.getString("id"));
        row.put("content", a.getString("content"));
        row.put("question_id", a.getString("question_id"));
        row.put("question_title", q == null ? "" : q.getString("title"));
        row.put("question_label_list", q == null ? new JSONArray() : q.get("label_list"));
        row.put("answer_count", answersOf(store, q).size());
        list.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("list", list);
      answer.put("total_records", answered.size());
      return ok(answer);
    });

    server.route("GET", "/user/my-ask/info", req -> {
      JSONObject answer = new JSONObject();
      answer.put("info", answerUser(store, req, ZixunDataRoutes.caller(store, req)));
      return ok(answer);
    });
  }

  private static JSONObject answerRow(Store store, Request req, JSONObject a) {
    JSONObject row = new JSONObject();
    row.put("id", a.getString("id"));
    row.put("content", a.getString("content"));
    row.put("format_time", a.getString("time"));
    row.put("browse_count", a.getIntValue("browse_count"));
    row.put("support_count", a.getIntValue("support_count"));
    row.put("user", answerUser(store, req, a.getString("user_id")));
    return row;
  }

  /** The time of a question's latest answer ("" when it has none). */
  private static String lastAnswer(Store store, JSONObject q) {
    String last = "";
    for (JSONObject a : answersOf(store, q)) if (a.getString("time").compareTo(last) > 0) last = a.getString("time");
    return last;
  }

  /**
   * The answer page's fields of an answer of GET /answer/{id}: its question, its answerer (from
   * zixun_qa_answers), its text as one content block, its likes and opposes, and the next answer's
   * id ("-1" after the last).
   */
  static void answerPage(Store store, Request req, JSONObject answer) {
    String id = answer.getString("id");
    JSONObject q = store.find("zixun_questions", "id", answer.getString("question_id"));
    List<JSONObject> answers = answersOf(store, q);
    JSONObject qa = store.find("zixun_qa_answers", "id", id);
    answer.put("question_title", q == null ? "" : q.getString("title"));
    answer.put("answer_count", answers.size());
    answer.put("format_time", qa == null ? "" : qa.getString("time"));
    answer.put("replier", answerUser(store, req, qa == null ? "" : qa.getString("user_id")));
    JSONObject block = new JSONObject();
    block.put("content", answer.getString("content"));
    block.put("image_list", new JSONArray());
    JSONArray blocks = new JSONArray();
    blocks.add(block);
    answer.put("content_list", blocks);
    JSONObject votes = store.find("zixun_votes", "entity_id", id);
    answer.put("support_count", (qa == null ? 0 : qa.getIntValue("support_count")) + (votes == null ? 0 : votes.getIntValue("count")));
    answer.put("has_supported", ZixunFeatRoutes.voted(store, req, id));
    answer.put("oppose_count", store.where("zixun_opposes", "entity_id", id).size());
    answer.put("has_opposed", store.find("zixun_opposes", "entity_id", id, "user_id", ZixunDataRoutes.userId(store, req)) != null);
    String next = "-1";
    for (int i = 0; i + 1 < answers.size(); i++) {
      if (answers.get(i).getString("id").equals(id)) next = answers.get(i + 1).getString("id");
    }
    answer.put("next_answer_id", next);
  }

  /** Questions with at least one answer, in table order. */
  private static List<JSONObject> answered(Store store) {
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject q : store.all("zixun_questions")) {
      if (!answersOf(store, q).isEmpty()) found.add(q);
    }
    return found;
  }

  private static List<JSONObject> answersOf(Store store, JSONObject question) {
    return question == null ? new ArrayList<>() : store.where("zixun_qa_answers", "question_id", question.getString("id"));
  }

  /** Questions the user neither asked, answered nor ignored. */
  private static List<JSONObject> waiting(Store store, String user) {
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject q : store.all("zixun_questions")) {
      if (user.equals(q.getString("user_id"))) continue;
      boolean done = false;
      for (JSONObject a : answersOf(store, q)) done |= user.equals(a.getString("user_id"));
      for (JSONObject i : store.where("zixun_ignored", "question_id", q.getString("id"))) done |= user.equals(i.getString("user_id"));
      if (!done) found.add(q);
    }
    return found;
  }

  private static List<JSONObject> invites(Store store, String question) {
    return store.where("zixun_invites", "question_id", question);
  }

  /** A question with its most supported answer, as the home lists show it. */
  private static JSONObject wenda(Store store, Request req, JSONObject q) {
    List<JSONObject> answers = answersOf(store, q);
    answers.sort((a, b) -> b.getIntValue("support_count") - a.getIntValue("support_count"));
    JSONObject row = new JSONObject();
    row.put("question_id", q.getString("id"));
    row.put("question_title", q.getString("title"));
    if (!answers.isEmpty()) {
      JSONObject a = answers.get(0);
      JSONObject user = answerUser(store, req, a.getString("user_id"));
      row.put("answer_id", a.getString("id"));
      row.put("answer_content", a.getString("content"));
      row.put("answer_time", a.getString("time"));
      row.put("answer_read_count", a.getIntValue("browse_count"));
      row.put("answer_vote_count", a.getIntValue("support_count"));
      row.put("account_name", user.getString("account_name"));
      row.put("photo_url", user.getString("photo_url"));
      row.put("level", user.getIntValue("level"));
    }
    return row;
  }

  private static JSONObject searchRow(Store store, Request req, JSONObject q) {
    List<JSONObject> answers = answersOf(store, q);
    JSONObject row = new JSONObject();
    row.put("id", q.getString("id"));
    row.put("title", q.getString("title"));
    row.put("time", q.getString("time"));
    row.put("answer_count", answers.size());
    row.put("virtual_read_count", q.getIntValue("browse_count"));
    row.put("label_list", q.get("label_list"));
    if (!answers.isEmpty()) {
      JSONObject user = answerUser(store, req, answers.get(0).getString("user_id"));
      row.put("answer_content", answers.get(0).getString("content"));
      row.put("answer_user_name", user.getString("account_name"));
      row.put("answer_user_avatar", user.getString("photo_url"));
    }
    return row;
  }

  /** An answerer (an expert, else a plain user) with their answer counts. */
  private static JSONObject answerUser(Store store, Request req, String userId) {
    JSONObject user = new JSONObject();
    user.put("user_id", userId);
    JSONObject expert = store.find("zixun_experts", "user_id", userId);
    JSONObject plain = store.find("users", "id", userId);
    user.put("account_name", expert != null ? expert.getString("account_name") : plain != null ? plain.getString("nickname") : userId);
    user.put("photo_url", expert == null ? null : expert.getString("photo_url"));
    user.put("description", expert == null ? null : expert.getString("description"));
    user.put("level", expert == null ? 0 : 3);
    List<JSONObject> answers = store.where("zixun_qa_answers", "user_id", userId);
    int support = 0;
    for (JSONObject a : answers) support += a.getIntValue("support_count");
    user.put("answer_count", answers.size());
    user.put("support_count", support);
    user.put("wait_reply_count", waiting(store, userId).size());
    user.put("has_attention", ZixunFeatRoutes.follows(store, req, userId));
    return user;
  }

  private static JSONObject replier(Store store, Request req, JSONObject expert, String question) {
    JSONObject row = new JSONObject();
    row.putAll(answerUser(store, req, expert.getString("user_id")));
    boolean invited = false;
    for (JSONObject i : invites(store, question)) invited |= i.getString("user_id").equals(expert.getString("user_id"));
    row.put("has_invite", invited);
    return row;
  }

  private static List<JSONObject> slice(List<JSONObject> rows, String index, String size) {
    int pageSize = size == null ? 10 : Math.max(1, Integer.parseInt(size));
    int from = (index == null ? 0 : Math.max(0, Integer.parseInt(index))) * pageSize;
    return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + pageSize)));
  }

  private static JSONObject records(JSONArray records) {
    JSONObject answer = new JSONObject();
    answer.put("records", records);
    return answer;
  }

  private static String field(Request req, String name) {
    JSONObject body = req.json();
    if (body != null && body.containsKey(name)) return body.getString(name);
    return req.param(name);
  }
}
