import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * aapt (v1) has no resource merger; this makes unpacked AAR res/ folders digestible for it.
 *
 * fix <appResDir> <aarDir>...   (priority order, as passed to aapt -S; only AAR dirs are rewritten)
 *  - <id name="x"/> (aapt2 shorthand)  ->  <item type="id" name="x"/>
 *  - an attr with a format or enum/flag values may be defined only once across all -S folders
 *    ("Attribute X already defined with incompatible format"): the first definition wins, later
 *    ones become plain references (inside declare-styleable) or are dropped (top level);
 *    a framework attr (android:x) in a declare-styleable loses its format
 *  - a layout that an earlier folder also has, with different content (androidx.appcompat vs
 *    com.android.support:appcompat-v7 abc_* layouts name different widget classes), is renamed
 *    to name__N in the later AAR, and its @layout/ references in that AAR are rewritten;
 *    the renames go to <aarDir>/layout-renames.txt for "patch-r".
 * patch-r <R.java> <layout-renames.txt>
 *  - points R.layout.name of the AAR's own package at name__N, so the library's code (which
 *    reads its R fields at run time) inflates its own variant.
 */
public class AarResFix {
  public static void main(String[] args) throws Exception {
    if (args[0].equals("patch-r")) { patchR(Paths.get(args[1]), Paths.get(args[2])); return; }
    Set<String> definedAttrs = new HashSet<>();
    Map<String, byte[]> layouts = new HashMap<>();          // "layout-v26/x.xml" -> content
    for (int i = 1; i < args.length; i++) {
      File res = new File(args[i]);
      boolean app = i == 1;
      for (File f : files(res, "values")) fixValues(f, definedAttrs, app);
      if (!app) renameLayouts(res, layouts, "__" + (i - 1));
      for (File f : files(res, "layout"))
        layouts.putIfAbsent(f.getParentFile().getName() + "/" + f.getName(), Files.readAllBytes(f.toPath()));
    }
  }

  static void renameLayouts(File res, Map<String, byte[]> earlier, String suffix) throws Exception {
    Set<String> clash = new TreeSet<>();
    for (File f : files(res, "layout")) {
      byte[] other = earlier.get(f.getParentFile().getName() + "/" + f.getName());
      if (other != null && !Arrays.equals(other, Files.readAllBytes(f.toPath())))
        clash.add(f.getName().replaceAll("\\.xml$", ""));
    }
    if (clash.isEmpty()) return;
    StringBuilder renames = new StringBuilder();
    for (String n : clash) renames.append(n).append(' ').append(n).append(suffix).append('\n');
    Files.writeString(res.toPath().resolveSibling("layout-renames.txt"), renames);
    Pattern ref = Pattern.compile("@layout/(" + String.join("|", clash) + ")\\b");
    List<File> all = new ArrayList<>(files(res, "layout"));
    all.addAll(files(res, "values"));
    for (File f : all) {
      String s = Files.readString(f.toPath());
      String t = ref.matcher(s).replaceAll("@layout/$1" + suffix);
      String base = f.getName().replaceAll("\\.xml$", "");
      File dest = f.getParentFile().getName().startsWith("layout") && clash.contains(base)
          ? new File(f.getParentFile(), base + suffix + ".xml") : f;
      if (!t.equals(s) || dest != f) { Files.writeString(dest.toPath(), t); if (dest != f) f.delete(); }
    }
  }

  static void fixValues(File f, Set<String> defined, boolean readOnly) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
    Element root = doc.getDocumentElement();
    boolean changed = false;
    for (Element e : children(root)) {
      if (e.getTagName().equals("id") && !readOnly) {
        Element item = doc.createElement("item");
        item.setAttribute("type", "id");
        item.setAttribute("name", e.getAttribute("name"));
        root.replaceChild(item, e);
        changed = true;
      } else if (e.getTagName().equals("attr")) {
        if (isDefinition(e) && !defined.add(e.getAttribute("name")) && !readOnly) {
          root.removeChild(e);
          changed = true;
        }
      } else if (e.getTagName().equals("declare-styleable")) {
        for (Element a : children(e)) {
          if (a.getTagName().equals("attr") && a.getAttribute("name").startsWith("android:")
              && a.hasAttribute("format") && !readOnly) {   // framework attrs take no format here
            a.removeAttribute("format");
            changed = true;
          } else if (a.getTagName().equals("attr") && isDefinition(a)
              && !defined.add(a.getAttribute("name")) && !readOnly) {
            a.removeAttribute("format");
            while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
            changed = true;
          }
        }
      }
    }
    if (changed) {
      var t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
      t.transform(new DOMSource(doc), new StreamResult(f));
    }
  }

  static void patchR(Path rJava, Path renames) throws Exception {
    String r = Files.readString(rJava);
    int start = r.indexOf("public static final class layout {");
    int end = r.indexOf("}", start);
    String layout = r.substring(start, end);
    for (String line : Files.readAllLines(renames)) {
      String[] p = line.split(" ");
      Matcher m = Pattern.compile("int " + Pattern.quote(p[1]) + "=(0x[0-9a-f]+);").matcher(layout);
      if (!m.find()) throw new IllegalStateException("no R.layout." + p[1] + " in " + rJava);
      layout = layout.replaceAll("int " + Pattern.quote(p[0]) + "=0x[0-9a-f]+;", "int " + p[0] + "=" + m.group(1) + ";");
    }
    Files.writeString(rJava, r.substring(0, start) + layout + r.substring(end));
  }

  static boolean isDefinition(Element attr) {
    String n = attr.getAttribute("name");
    return !n.contains(":") && (attr.hasAttribute("format") || !children(attr).isEmpty());
  }

  static List<Element> children(Element p) {
    List<Element> l = new ArrayList<>();
    for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element) l.add((Element) n);
    return l;
  }

  /** *.xml files in res/<prefix>* folders, sorted */
  static List<File> files(File res, String prefix) {
    List<File> out = new ArrayList<>();
    File[] dirs = res.listFiles((d, n) -> n.equals(prefix) || n.startsWith(prefix + "-"));
    if (dirs == null) return out;
    Arrays.sort(dirs);
    for (File d : dirs) {
      File[] xs = d.listFiles((x, n) -> n.endsWith(".xml"));
      if (xs != null) { Arrays.sort(xs); out.addAll(Arrays.asList(xs)); }
    }
    return out;
  }
}
