window.core={version:1};
