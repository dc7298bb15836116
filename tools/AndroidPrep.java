// Android build step for a plain-Maven project (run by exec-maven-plugin in generate-sources, from the project folder):
//  1. unpacks every AAR that maven-dependency-plugin copied to target/aar/main (compile+runtime) and target/aar/all (+test);
//  2. puts each AAR's classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test-only),
//     which Maven already has on the compile and test class paths;
//  3. rewrites library res/ for aapt v1 (<id> tags, <macro>s, duplicate styleable attrs; API 31+ items that Debian's
//     framework-res.apk (API 29) lacks: android:lStar, -v31+ folders) into target/aar/res;
//  4. runs aapt v1 on src/main/AndroidManifest.xml + src/main/res + library res: R.java of the app package and
//     target/aapt/resources.ap_ (binary resources, for Robolectric);
//  5. writes one R.java per library package from that library's R.txt, with the app's final ids (a styleable that
//     step 3 cut keeps the library's own layout, attr ids remapped and sorted, so library code still links);
//  6. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
// Usage: java tools/AndroidPrep.java <framework-res.apk or android.jar holding resources.arsc>
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Every step runs inside main, in order, and passes data on through local variables and files
 * under target. The static helpers below keep no state of their own.
 */
public class AndroidPrep {
  /**
   * All paths are relative to the working directory, so the tool must start from the project
   * folder.
   */
  static final Path T = Paths.get("target");
  /**
   * These names are joined with ':' for aapt's --extra-packages, so each of them gets an R class
   * with the same ids as the app's R.
   */
  static final List<String> EXTRA_R_PACKAGES = List.of("com.velmerel.cheerleader", "app.resources", "resources", "app", "res", "designsystem", "app.streaks");

  public static void main(String[] args) throws Exception {
    // With no argument, a fixed system path to framework-res.apk is used.
    String framework = args.length > 0 ? args[0] : "/usr/share/android-framework-res/framework-res.apk";
    Path manifest = Paths.get("src/main/AndroidManifest.xml"), appRes = Paths.get("src/main/res"), assets = Paths.get("src/main/assets");
    Set<String> mainAars = list(T.resolve("aar/main"));
    Set<String> allAars = list(T.resolve("aar/all"));
    // An AAR found in both folders counts as main, because mainContains decides where its classes
    // go. The sets are TreeSets, so AARs are handled in name order.
    allAars.addAll(mainAars);

    // 1+2: unpack AARs, classes into the output folders
    Path x = T.resolve("aar/x");
    for (String aar : allAars) {
      // The main copy is preferred when the file exists in both folders.
      Path src = Files.exists(T.resolve("aar/main/" + aar)) ? T.resolve("aar/main/" + aar) : T.resolve("aar/all/" + aar);
      Path dir = x.resolve(aar.replaceAll("\\.aar$", ""));
      Path marker = dir.resolve(".unpacked");
      boolean main = mainAars.contains(aar);
      Path out = T.resolve(main ? "classes" : "test-classes");
      Path classesMarker = out.resolve("META-INF/aar/" + aar + ".unpacked");
      // The marker is written only after unzip returns, so an interrupted unpack is redone on the
      // next run.
      if (!Files.exists(marker)) { unzip(src, dir, n -> true); Files.writeString(marker, ""); }
      // This marker lives inside the output folder, so cleaning target/classes makes the jars get
      // copied again even if the AAR is still unpacked.
      if (!Files.exists(classesMarker)) {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (var s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
        // The jar manifest and module-info are skipped. A later jar overwrites a class of the same
        // name from an earlier one.
        for (Path j : jars) unzip(j, out, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
        Files.createDirectories(classesMarker.getParent());
        Files.writeString(classesMarker, "");
      }
    }

    // 3: library resources, rewritten for aapt v1; a library comes before its dependencies (its R.txt is larger)
    record Lib(String name, String pkg, Path dir, int symbols) {}
    List<Lib> libs = new ArrayList<>();
    for (String aar : allAars) {
      Path dir = x.resolve(aar.replaceAll("\\.aar$", ""));
      // attr returns "" when the manifest has no package attribute.
      String pkg = attr(Files.readString(dir.resolve("AndroidManifest.xml")), "package");
      Path rtxt = dir.resolve("R.txt");
      int n = 0;
      if (Files.exists(rtxt)) try (var s = Files.lines(rtxt)) { n = (int) s.filter(l -> !l.isBlank()).count(); }
      libs.add(new Lib(aar, pkg, dir, n));
    }
    // Libraries are sorted by symbol count, largest first, then by file name. For example, an
    // R.txt of 500 lines comes before one of 120. Because put overwrites, a macro defined by
    // several libraries keeps the value from the one that comes last in this order.
    libs.sort(Comparator.comparingInt((Lib l) -> -l.symbols).thenComparing(Lib::name));
    Map<String, String> macros = new HashMap<>();
    Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    for (Lib l : libs) for (Path v : valuesFiles(l.dir.resolve("res"))) {
      Matcher m = macro.matcher(Files.readString(v));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    Path resOut = T.resolve("aar/res");
    // Clearing the output first removes the res of libraries that have since been dropped.
    deleteTree(resOut);
    List<Path> resDirs = new ArrayList<>();
    for (Lib l : libs) {
      Path res = l.dir.resolve("res");
      if (!Files.isDirectory(res)) continue;
      Path dst = resOut.resolve(l.name.replaceAll("\\.aar$", ""));
      try (var s = Files.walk(res)) {
        // Files are skipped when their folder name contains -v3 followed by a digit, for example
        // values-v31 or drawable-v30.
        for (Path p : s.filter(Files::isRegularFile).filter(p -> !p.getParent().getFileName().toString().matches(".*-v3[0-9].*")).collect(Collectors.toList())) {
          Path q = dst.resolve(res.relativize(p).toString());
          Files.createDirectories(q.getParent());
          // Values files get the values rewrite. All other XML gets the id and lStar rewrite.
          if (p.toString().endsWith(".xml")) Files.writeString(q, fixXml(Files.readString(p), macros, p.getParent().getFileName().toString().startsWith("values")));
          else Files.copy(p, q);
        }
      }
      // The -S flags follow this list order, and --auto-add-overlay lets later folders add new
      // resources.
      resDirs.add(dst);
    }

    // 4: aapt v1
    Path gen = T.resolve("generated-sources/r"), apkDir = T.resolve("aapt");
    // Regenerating from empty keeps stale R.java files from staying on the source path.
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apkDir);
    // -m writes R.java into package folders under -J. --output-text-symbols writes the R.txt that
    // step 5 reads back.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apkDir.resolve("resources.ap_").toString(),
        "--output-text-symbols", apkDir.toString()));
    // the app's own code reads the same R under the names of its former modules
    cmd.add("--extra-packages"); cmd.add(String.join(":", EXTRA_R_PACKAGES));
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
    // inheritIO shows aapt's own errors. A nonzero exit stops the build and prints the full
    // command.
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

    // 5: R.java for every library package, from its R.txt, with the ids of the app's merged R.txt
    String appPkg = attr(Files.readString(manifest), "package");
    // For example, the line "int string app_name 0x7f0b0001" becomes the key "string app_name"
    // with the value "int 0x7f0b0001". The split limit of 4 keeps an int[] value's spaces and
    // braces in one field.
    Map<String, String> merged = new LinkedHashMap<>();   // "type name" -> "javaType value"
    for (String line : Files.readAllLines(apkDir.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) merged.put(f[1] + " " + f[2], f[0] + " " + f[3]);
    }
    // Tree maps and sets give sorted, repeatable output. AARs that share a package merge into one
    // R.
    Map<String, TreeMap<String, TreeSet<String>>> perPkg = new TreeMap<>();
    for (Lib l : libs) {
      Path rtxt = l.dir.resolve("R.txt");
      // The app package is skipped because aapt has already written that R.
      if (l.symbols == 0 || l.pkg.equals(appPkg)) continue;
      var types = perPkg.computeIfAbsent(l.pkg, k -> new TreeMap<>());
      for (String line : Files.readAllLines(rtxt)) {
        String[] f = line.split(" ", 4);
        if (f.length == 4) types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
      }
    }
    Map<String, Map<String, String>> own = new HashMap<>();   // library pkg -> its own styleables, attr ids remapped and sorted
    for (Lib l : libs) {
      if (l.symbols == 0 || l.pkg.equals(appPkg)) continue;
      Map<String, String> m = own.computeIfAbsent(l.pkg, k -> new HashMap<>());
      List<String[]> lines = Files.readAllLines(l.dir.resolve("R.txt")).stream().map(ln -> ln.split(" ", 4))
          .filter(f -> f.length == 4 && f[1].equals("styleable")).collect(Collectors.toList());
      for (int li = 0; li < lines.size(); li++) {
        String[] f = lines.get(li);
        if (!f[0].equals("int[]")) continue;
        // For example, "{ 0x01010034, 0x7f040002 }" becomes two strings. An empty array gives no
        // ids.
        String[] ids = Arrays.stream(f[3].replaceAll("[{}\\s]", "").split(",")).filter(q -> !q.isEmpty()).toArray(String[]::new);
        Map<Integer, String> attrAt = new HashMap<>();   // R.txt lists a styleable's indices right after its array
        // The loop stops at the next non-int line. Since only styleable lines are in the list,
        // that is the next array.
        for (int k = li + 1; k < lines.size() && lines.get(k)[0].equals("int"); k++) attrAt.put(Integer.parseInt(lines.get(k)[3].trim()), lines.get(k)[2]);
        for (var a : attrAt.entrySet()) {
          // The "Name_" prefix is removed, so "MyView_colorX" under the array "MyView" becomes
          // "colorX".
          String attr = a.getValue().substring(f[2].length() + 1);
          // Framework attrs keep the library's id. Other attrs take the app's merged id, or keep
          // their own id if the merged R.txt lacks them.
          String mv = attr.startsWith("android_") ? null : merged.get("attr " + attr);
          if (mv != null) ids[a.getKey()] = mv.split(" ", 2)[1];
        }
        // Ids are sorted ascending, and each index is found again in the sorted list. For example,
        // [0x7f040002, 0x01010034] sorts to [0x01010034, 0x7f040002], so the attr at old index 0
        // now has index 1.
        List<Integer> sorted = Arrays.stream(ids).map(Integer::decode).sorted().collect(Collectors.toList());
        m.put("styleable " + f[2], "int[] { " + sorted.stream().map(i -> "0x" + Integer.toHexString(i)).collect(Collectors.joining(", ")) + " }");
        for (var a : attrAt.entrySet()) m.put("styleable " + a.getValue(), "int " + sorted.indexOf(Integer.decode(ids[a.getKey()])));
      }
    }
    Set<String> partial = new HashSet<>();
    for (var pe : perPkg.entrySet()) {
      var st = pe.getValue().get("styleable");
      // The text before the first underscore is taken as the styleable base, so one missing entry
      // marks the whole group of its array and its indices.
      if (st != null) for (String name : st) if (!merged.containsKey("styleable " + name) && name.contains("_")) partial.add(pe.getKey() + " " + name.substring(0, name.indexOf('_')));
    }
    int missing = 0;
    for (var e : perPkg.entrySet()) {
      StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n  private R() {}\n");
      for (var t : e.getValue().entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
        for (String name : t.getValue()) {
          String v = merged.get(t.getKey() + " " + name);
          String base = name.contains("_") ? name.substring(0, name.indexOf('_')) : name;
          // own always has an entry for this package, because it was filled under the same filter
          // as perPkg.
          if (t.getKey().equals("styleable") && partial.contains(e.getKey() + " " + base)) v = own.get(e.getKey()).get("styleable " + name);   // a styleable that aapt v1 cut (API 31+ framework attrs): the library's own, remapped
          // A symbol with no value is left out of R and counted for the summary.
          if (v == null) { missing++; continue; }
          String[] tv = v.split(" ", 2);
          sb.append("    public static final ").append(tv[0]).append(" ").append(name).append(" = ").append(tv[1]).append(";\n");
        }
        sb.append("  }\n");
      }
      Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, sb.append("}\n").toString());
    }

    // 5b: app.resources.StringRes, the code's holder of the app's string ids
    StringBuilder sr = new StringBuilder("package app.resources;\n\npublic final class StringRes {\n  private StringRes() {}\n");
    // substring(7) removes the "string " prefix. The ids keep the order of the merged R.txt.
    for (var e : merged.entrySet()) if (e.getKey().startsWith("string ")) sr.append("  public static final int ").append(e.getKey().substring(7)).append(" = ").append(e.getValue().split(" ", 2)[1]).append(";\n");
    // No folder is created here. The file goes into the folder where aapt wrote app.resources'
    // R.java, since app.resources is one of the extra packages.
    Files.writeString(gen.resolve("app/resources/StringRes.java"), sr.append("}\n").toString());

    // 6: Robolectric's binary-resources configuration
    Path cfg = T.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    // Absolute paths keep the properties valid whatever working directory the tests run in.
    Files.writeString(cfg, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
        + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
        + "android_resource_apk=" + apkDir.resolve("resources.ap_").toAbsolutePath() + "\n"
        + "android_custom_package=" + appPkg + "\n");
    // The missing count appears only when library symbols were left out.
    System.out.println("[android-prep] " + allAars.size() + " AARs (" + mainAars.size() + " main), " + resDirs.size()
        + " library res folders, R for " + appPkg + " + " + perPkg.size() + " library packages"
        + (missing > 0 ? " (" + missing + " library symbols not in the merged resources, left out)" : ""));
  }

  /**
   * values selects the rewrite for values files. Macro expansion runs on both kinds of file.
   */
  static String fixXml(String s, Map<String, String> macros, boolean values) {
    if (values) {
      s = s.replaceAll("<macro\\s+name=\"[^\"]+\"\\s*>.*?</macro>", "").replaceAll("<attr\\s+name=\"android:lStar\"[^>]*/>", "");
      // A percent dimen becomes a typed item. For example, <dimen name="x">50%</dimen> becomes
      // <item name="x" type="dimen">50%</item>.
      s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
      s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      // This is the empty-pair form of an id tag, where the line above handles the self-closing
      // form.
      s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      // aapt v1 refuses an attr listed twice in one declare-styleable
      Matcher m = Pattern.compile("<declare-styleable\\b[^>]*>(.*?)</declare-styleable>", Pattern.DOTALL).matcher(s);
      StringBuilder out = new StringBuilder();
      while (m.find()) {
        Set<String> seen = new HashSet<>();
        Matcher a = Pattern.compile("<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL).matcher(m.group());
        StringBuilder body = new StringBuilder();
        while (a.find()) {
          String at = a.group();
          // Only framework attrs lose their format, so the declaration references the attr instead
          // of defining it.
          if (a.group(1).startsWith("android:")) at = at.replaceFirst("\\s+format=\"[^\"]*\"", "");   // no (re)definition of framework attrs
          // The first occurrence of each attr name is kept and later ones are dropped.
          // quoteReplacement keeps any $ or \ in the XML literal.
          a.appendReplacement(body, seen.add(a.group(1)) ? Matcher.quoteReplacement(at) : "");
        }
        a.appendTail(body);
        // The whole element is replaced by its rebuilt body, which still includes the opening and
        // closing tags.
        m.appendReplacement(out, Matcher.quoteReplacement(body.toString()));
      }
      m.appendTail(out);
      s = out.toString();
    }
    else s = s.replace("\"@id/", "\"@+id/").replaceAll("\\s+android:lStar=\"[^\"]*\"", "");   // aapt v1 wants forward references to ids as @+id
    // Up to five passes let a macro that refers to another macro resolve. An unknown name is left
    // as written, so the loop then just ends after five passes.
    for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
      Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
      StringBuilder out = new StringBuilder();
      while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      m.appendTail(out);
      s = out.toString();
    }
    return s;
  }

  static List<Path> valuesFiles(Path res) throws IOException {
    if (!Files.isDirectory(res)) return List.of();
    try (var s = Files.walk(res, 2)) {
      return s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
  }

  /**
   * The first match wins, and \b keeps a longer attribute name that ends in the same text from
   * matching.
   */
  static String attr(String xml, String name) {
    Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]+)\"").matcher(xml);
    return m.find() ? m.group(1) : "";
  }

  static Set<String> list(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return new TreeSet<>();
    try (var s = Files.list(dir)) {
      return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).collect(Collectors.toCollection(TreeSet::new));
    }
  }

  static void unzip(Path zip, Path dest, java.util.function.Predicate<String> want) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !want.test(e.getName())) continue;
        Path p = dest.resolve(e.getName()).normalize();
        // An entry whose normalized path would land outside dest, such as "../x", is skipped.
        if (!p.startsWith(dest.normalize())) continue;
        Files.createDirectories(p.getParent());
        // Copying from the stream reads only the current entry, and an existing file is
        // overwritten.
        Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order deletes children before their folders, so every directory is empty when it is
    // deleted.
    try (var s = Files.walk(p)) { for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q); }
  }
}
