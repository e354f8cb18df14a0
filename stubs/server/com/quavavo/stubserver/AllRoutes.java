package com.quavavo.stubserver;

/**
 * The routes of every area, one registration line each. An area writes {@code XxxRoutes implements Routes}
 * in this package (stubs/server/com/quavavo/stubserver/XxxRoutes.java) and adds its line below.
 */
final class AllRoutes {
  private AllRoutes() {}

  static void addTo(StubServer server) {
    new ApiRoutes().addTo(server);

    new ChatRoutes().addTo(server);

    new LibsRoutes().addTo(server);

    new O2oRoutes().addTo(server);
    new O2oMsgRoutes().addTo(server);

    new O2oCityRoutes().addTo(server);
    new O2oWebRoutes().addTo(server);

    new O2oMeRoutes().addTo(server);

    new ZxArticleRoutes().addTo(server);
    new ZixunRoutes().addTo(server);

    new ZixunStartRoutes().addTo(server);
    new ZixunLoginRoutes().addTo(server);
    new ZixunFeatRoutes().addTo(server);
    new ZixunWebRoutes().addTo(server);

    new ZixunDataRoutes().addTo(server);

    new ZixunTaskRoutes().addTo(server);

    new ZixunPostRoutes().addTo(server);
    new ZxtaskRoutes().addTo(server);
    new ZixunQaRoutes().addTo(server);
    new ZixunMeituRoutes().addTo(server);

    new ZxVideoRoutes().addTo(server);

    new PushRoutes().addTo(server);
  }
}
