(function () {
  function ready() { try { window.injectCore.domReady(); } catch (e) {} }
  if (document.readyState !== 'loading') { ready(); } else { document.addEventListener('DOMContentLoaded', ready); }
  window.addEventListener('error', function (e) { try { window.injectCore.domError(String(e.message)); } catch (x) {} });
})();
