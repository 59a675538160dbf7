/*
 * Runs as one sequential build pass driven by main, whose maps decide what each later stage pins,
 * links and keeps: aarRes comes from the unpacked AAR manifests, committed from the checked-in
 * R.java files, and appIds, pins and ids are built from those. Pins are written with swap already
 * applied, so aapt places those resources at the swapped ids. rewriteApk then applies the same
 * swap to the linked package through swapArsc and swapXml, which share swapTypeChunk, swapValue
 * and swapAt, and swapJava applies it to the generated R text, so the final ids equal the
 * committed ones. The stages must run in this order because each reads what the one before wrote.
 * The pins and generated-source folders are cleared first, so no entry from an earlier run
 * survives.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Build step (run by maven-antrun in generate-sources, from the project dir):
 * 1. unpacks the AARs that Maven copied to target/aars: classes to target/classes (androidx.test's to
 *    target/test-classes), res/ and manifest to target/aar-res/&lt;aar&gt;, and rewrites the AAR values XML aapt 1 rejects;
 * 2. writes target/pins/values/public.xml pinning every resource that src/main/res (and an AAR with a committed
 *    R.java) defines to the id of the committed R.java files (attr pinned at type 01, see 4);
 * 3. links with aapt 1 into target/app.ap_ and R.java files under target/generated-sources/r (minus those with a
 *    committed twin in src/main/java);
 * 4. swaps resource type ids 01 (attr, where aapt 1 must put it) and 04 (where the committed R has it) in
 *    resources.arsc, in every compiled XML of the .ap_ and in the generated R.java files;
 * 5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
 * Usage: java tools/Resources.java &lt;target dir&gt; &lt;framework-res.apk&gt;
 */
public class Resources {
    /**
     * File-name prefixes of the AARs whose classes go to test-classes instead of classes; they are
     * matched with startsWith, so any versioned file name that begins with one of them counts.
     */
    static final List<String> TEST_AARS = List.of("monitor-", "espresso-idling-resource-");
    /**
     * The app's package is never passed as an extra package, and it is written into Robolectric's
     * config as the custom package.
     */
    static final String APP = "com.melteno.crosspuzzles";
    /**
     * Matches @+id/name in any XML text; the name may hold dots, which pin later maps to
     * underscores to find the R field.
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    /**
     * Matches one R field per line, final or not, with a hex or a decimal value; Integer.decode in
     * parseR reads both forms.
     */
    static final Pattern R_FIELD = Pattern.compile("public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");

    public static void main(String[] args) throws Exception {
        long start = System.currentTimeMillis();
        // Absolute paths go into the aapt arguments and the Robolectric properties, so those hold
        // full locations.
        Path target = Paths.get(args[0]).toAbsolutePath(), main = Paths.get("src/main").toAbsolutePath();
        Path res = main.resolve("res"), java = main.resolve("java");

        // 1. AARs: classes, res, manifest; fix the XML aapt 1 rejects. aarRes: package -> res dir.
        Map<String, Path> aarRes = new TreeMap<>();
        for (Path aar : list(target.resolve("aars"), "*.aar")) {
            String name = aar.getFileName().toString();
            // Strips the 4-character .aar suffix, so foo-1.0.aar unpacks its resources to
            // target/aar-res/foo-1.0.
            Path dir = target.resolve("aar-res").resolve(name.substring(0, name.length() - 4));
            // Classes from every AAR share one output folder, so a class file present in two AARs
            // ends up as the copy from the later AAR in sorted order.
            unpack(aar, target.resolve(TEST_AARS.stream().anyMatch(name::startsWith) ? "test-classes" : "classes"), dir);
            if (Files.isDirectory(dir.resolve("res"))) {
                fixAarValues(dir.resolve("res"));
                // The first package attribute in the manifest names the AAR. An AAR whose manifest
                // has none is left out of the aapt link, and when two AARs share a package only
                // the later res folder is kept.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) aarRes.put(m.group(1), dir.resolve("res"));
            }
        }

        // 2. Committed R classes: package -> type -> field -> id.
        Map<String, Map<String, Map<String, Integer>>> committed = new TreeMap<>();
        try (Stream<Path> s = Files.walk(java)) {
            // Sorted so the committed map is filled in a fixed order; the package comes from the
            // folder path, so src/main/java/a/b/R.java gives a.b.
            for (Path r : s.filter(p -> p.getFileName().toString().equals("R.java")).sorted().toList()) {
                String pkg = java.relativize(r.getParent()).toString().replace(File.separatorChar, '.');
                committed.put(pkg, parseR(Files.readString(r)));
            }
        }
        // src/main/res is pinned by the committed R of every non-AAR package, an AAR's res by its own committed R.
        Map<String, Map<String, Integer>> appIds = new TreeMap<>();
        // merge keeps the first id it sees for a name (packages are in sorted order) and warns
        // when a later package's R disagrees.
        committed.forEach((pkg, r) -> { if (!aarRes.containsKey(pkg)) merge(appIds, r, pkg); });
        Map<String, Integer> pins = new TreeMap<>();   // "type/name" -> id as committed
        Set<String> ids = new TreeSet<>();             // pinned ids: declared in the pins too
        // src/main/res is pinned first; pins.put overwrites, so an AAR pin for the same type/name
        // replaces the app's.
        if (Files.isDirectory(res)) pin(defined(res), appIds, pins, ids);
        // Only AAR packages that also have a committed R are pinned, each against its own R; other
        // AAR resources get whatever id aapt assigns.
        for (String pkg : committed.keySet()) if (aarRes.containsKey(pkg)) pin(defined(aarRes.get(pkg)), committed.get(pkg), pins, ids);
        warnUndefined(java, appIds, pins.keySet());
        Path pinsDir = target.resolve("pins");
        // Cleared so that a resource which is no longer pinned leaves no public entry behind.
        deleteTree(pinsDir);
        Files.createDirectories(pinsDir.resolve("values"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each pinned id also gets an item definition here, so its public entry never depends on
        // another folder to define the id.
        for (String id : ids) xml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        // Written with swap applied, so aapt puts the resource where it must go: an attr committed
        // as 0x7f040003 is declared as 0x7f010003, and the later rewrite restores 0x7f040003. The
        // key splits at its first slash into type and name.
        pins.forEach((k, id) -> xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n",
                k.substring(0, k.indexOf('/')), k.substring(k.indexOf('/') + 1), swap(id))));
        Files.writeString(pinsDir.resolve("values/public.xml"), xml.append("</resources>\n"));

        // 3. aapt.
        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("app.ap_");
        // Naming the file after the process id keeps two concurrent runs from writing the same
        // intermediate file; it is deleted after the rewrite or on failure.
        Path raw = target.resolve("aapt-" + ProcessHandle.current().pid() + ".ap_");     // aapt output, before the swap
        // Cleared so that an R.java for a package no longer linked does not survive.
        deleteTree(gen);
        Files.createDirectories(gen);
        // Created so the -A argument always names an existing folder.
        Files.createDirectories(main.resolve("assets"));
        // -m puts each R.java under its package's folders, --non-constant-id makes its fields
        // non-final, and --auto-add-overlay lets later -S folders add resources. The pins folder
        // comes first because aapt gives the leftmost -S folder precedence.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--non-constant-id", "--auto-add-overlay",
                "-M", main.resolve("AndroidManifest.xml").toString(), "-I", args[1], "-S", pinsDir.toString()));
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        for (Path r : aarRes.values()) cmd.addAll(List.of("-S", r.toString()));
        // AAR packages without a committed R get a generated R of their own, while the app and the
        // committed packages do not. The names are joined with colons, and the list is empty when
        // no package qualifies.
        String extra = aarRes.keySet().stream().filter(p -> !committed.containsKey(p) && !p.equals(APP)).collect(Collectors.joining(":"));
        cmd.addAll(List.of("-A", main.resolve("assets").toString(), "--extra-packages", extra, "-J", gen.toString(), "-F", raw.toString()));
        // The output is read to the end before waitFor, so a full pipe cannot stall aapt.
        Process aapt = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Files.writeString(target.resolve("aapt.log"), out);                      // mvn -q hides what this prints
        if (aapt.waitFor() != 0) { System.err.println(out); Files.deleteIfExists(raw); throw new IllegalStateException("aapt failed"); }
        // Only the first 50 remaining lines are echoed, with not-localized and Ignoring notices
        // dropped; the full text stays in aapt.log.
        out.lines().filter(l -> !l.contains("not localized") && !l.contains("Ignoring")).limit(50).forEach(System.out::println);

        // 4. Swap types 01 and 04: .ap_, then the generated R.java files (dropping those with a committed twin).
        rewriteApk(raw, apk);
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path r : s.filter(p -> p.getFileName().toString().equals("R.java")).toList()) {
                // A generated R whose path matches a committed R.java under src/main/java is
                // dropped, so only the committed class compiles.
                if (Files.exists(java.resolve(gen.relativize(r)))) { Files.delete(r); continue; }
                // aapt's javadoc is 85% of each R.java (all of them hold every resource): drop it
                String text = swapJava(Files.readString(r).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("\n\\s*\n", "\n"));
                Files.writeString(r, text);
                // Checked after the swap, since the swap changes the ids the arrays hold.
                checkStyleables(r, text);
            }
        }

        // 5. Robolectric's test config.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The manifest path points straight at src/main, and the resource apk is the swapped
        // app.ap_, never the raw aapt output.
        Files.writeString(config, "android_merged_manifest=" + main.resolve("AndroidManifest.xml") + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + APP + "\n");
        System.out.printf("Resources: %d pinned, %d AAR res dirs, %.1f s%n", pins.size(), aarRes.size(),
                (System.currentTimeMillis() - start) / 1000.0);
    }

    // ---------------------------------------------------------------- AARs

    static void unpack(Path aar, Path classes, Path aarDir) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unjar(zip.getInputStream(e), classes);
                } else if (!e.isDirectory() && (n.startsWith("res/") || n.equals("AndroidManifest.xml"))) {
                    write(aarDir.resolve(n), zip.getInputStream(e).readAllBytes());
                }
            }
        }
    }

    static void unjar(InputStream jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Folders, non-class entries and anything under META-INF/, such as multi-release
                // class files, are skipped.
                if (e.isDirectory() || !e.getName().endsWith(".class") || e.getName().startsWith("META-INF/")) continue;
                write(dir.resolve(e.getName()), in.readAllBytes());
            }
        }
    }

    /** aapt 1 rejects &lt;id name&gt;, a format on an android: attr, and android:lStar (API 31; the API 29 framework lacks it). */
    static void fixAarValues(Path res) throws IOException {
        // Only the values folders and their XML files are touched; list returns nothing for a
        // missing folder.
        for (Path dir : list(res, "values*")) {
            for (Path f : list(dir, "*.xml")) {
                // <id name="x"/> becomes <item type="id" name="x"/>, and a closing </id> becomes
                // </item>.
                String s = Files.readString(f), t = s.replaceAll("<id(\\s+name=)", "<item type=\"id\"$1").replace("</id>", "</item>");
                // The framework in use lacks lStar, so this declaration becomes a local float attr
                // named android_lStar instead of a framework reference.
                t = t.replace("<attr name=\"android:lStar\"/>", "<attr format=\"float\" name=\"android_lStar\"/>");
                // Every attr start tag whose name begins with android: loses its format, e.g.
                // <attr name="android:textColor" format="color"/> becomes <attr
                // name="android:textColor"/>; quoteReplacement keeps any $ or backslash literal.
                Matcher m = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^>]*>").matcher(t);
                t = m.replaceAll(r -> Matcher.quoteReplacement(r.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                // Files that are unchanged are not rewritten.
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    // ---------------------------------------------------------------- pins

    static Map<String, Map<String, Integer>> parseR(String text) {
        Map<String, Map<String, Integer>> r = new TreeMap<>();
        // The class line seen last sets the type of the fields that follow it; fields before any
        // class line are ignored.
        String type = null;
        for (String line : text.split("\n")) {
            Matcher c = Pattern.compile("static final class (\\w+)").matcher(line), f = R_FIELD.matcher(line);
            // styleable fields are skipped because they are arrays and attribute indexes, not
            // resource ids.
            if (c.find()) type = c.group(1);
            else if (type != null && !type.equals("styleable") && f.find())
                r.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Integer.decode(f.group(2)));
        }
        return r;
    }

    static void merge(Map<String, Map<String, Integer>> into, Map<String, Map<String, Integer>> r, String pkg) {
        r.forEach((type, fields) -> fields.forEach((name, id) -> {
            // putIfAbsent returns the id already stored, so the first package wins; equal ids from
            // several packages give no warning.
            Integer old = into.computeIfAbsent(type, k -> new TreeMap<>()).putIfAbsent(name, id);
            if (old != null && !old.equals(id)) System.out.printf("WARNING: R.%s.%s is %d, in %s %d%n", type, name, old, pkg, id);
        }));
    }

    /** Resources that a res dir defines: type -> names (values XML entries, files, @+id/ and enum/flag ids). */
    static Map<String, Set<String>> defined(Path res) throws Exception {
        Map<String, Set<String>> d = new TreeMap<>();
        for (Path dir : list(res, "*")) {
            // The type is the folder name up to its first dash, so values-ru gives values and
            // drawable-hdpi gives drawable.
            String type = dir.getFileName().toString().split("-")[0];
            for (Path f : list(dir, "*")) {
                String file = f.getFileName().toString();
                // Hidden files and subfolders are skipped.
                if (file.startsWith(".") || !Files.isRegularFile(f)) continue;
                // A file outside values names itself up to its first dot, so ic_star.9.png in
                // drawable gives drawable/ic_star.
                if (type.equals("values")) values(f, d);
                else add(d, type, file.contains(".") ? file.substring(0, file.indexOf('.')) : file);
                if (file.endsWith(".xml")) {
                    // Every XML file, values included, is scanned for @+id/ names. ISO-8859-1
                    // keeps each byte as one char, so the ASCII pattern still matches in UTF-8
                    // text.
                    Matcher m = PLUS_ID.matcher(new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1));
                    while (m.find()) add(d, "id", m.group(1));
                }
            }
        }
        return d;
    }

    static void values(Path f, Map<String, Set<String>> d) throws Exception {
        // Only the root's direct children are examined.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile()).getDocumentElement();
        for (Element e : children(root, null)) {
            String tag = e.getTagName(), name = e.getAttribute("name");
            switch (tag) {
                // item takes its type from its type attribute, so an item without one gets an
                // empty type and add drops it.
                case "item" -> add(d, e.getAttribute("type"), name);
                case "string-array", "integer-array", "array" -> add(d, "array", name);
                case "attr" -> attr(e, d);
                // The styleable itself adds no type here, just as parseR skips styleables; only
                // the attrs it declares are defined.
                case "declare-styleable" -> children(e, "attr").forEach(a -> attr(a, d));
                // Declarations that define no resource are ignored.
                case "public", "public-group", "staging-public-group", "java-symbol", "eat-comment", "skip",
                     "add-resource", "overlayable" -> { }
                // Any other tag is its own type: <string name="a"> adds string/a and <style
                // name="T.A"> adds style/T.A.
                default -> add(d, tag, name);
            }
        }
    }

    static void attr(Element a, Map<String, Set<String>> d) {
        // A name with a colon refers to another package's attr, such as android:textColor, which
        // this folder does not define.
        if (a.getAttribute("name").contains(":")) return;
        add(d, "attr", a.getAttribute("name"));
        // Each enum or flag value of the attr also defines an id of the same name.
        for (Element v : children(a, null)) if (v.getTagName().matches("enum|flag")) add(d, "id", v.getAttribute("name"));
    }

    static List<Element> children(Element e, String tag) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element c && (tag == null || c.getTagName().equals(tag))) l.add(c);
        return l;
    }

    static void add(Map<String, Set<String>> d, String type, String name) {
        // An empty type or name is skipped, so attributes missing from an element add nothing.
        if (!type.isEmpty() && !name.isEmpty()) d.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
    }

    /** Adds a pin for each defined resource that the committed ids know (field names have '_' for '.'). */
    static void pin(Map<String, Set<String>> defined, Map<String, Map<String, Integer>> known, Map<String, Integer> pins, Set<String> ids) {
        defined.forEach((type, names) -> {
            for (String name : names) {
                // The lookup uses the R spelling, so style Theme.App.Dark is found as
                // Theme_App_Dark; names without a committed field are left for aapt to number.
                Integer id = known.getOrDefault(type, Map.of()).get(name.replaceAll("[.:-]", "_"));
                if (id == null) continue;
                pins.put(type + "/" + name, id);
                // Pinned ids are collected for the item declarations in public.xml.
                if (type.equals("id")) ids.add(name);
            }
        });
    }

    /** Names that the code reads through a committed R but src/main/res does not define: their ids belong to others. */
    static void warnUndefined(Path java, Map<String, Map<String, Integer>> appIds, Set<String> pinned) throws IOException {
        // Pinned keys are respelled like R fields so they compare with R.type.name in code:
        // style/Theme.App becomes style/Theme_App.
        Set<String> have = pinned.stream().map(k -> k.replaceAll("[.:-]", "_")).collect(Collectors.toSet()), missing = new TreeSet<>();
        try (Stream<Path> s = Files.walk(java)) {
            // Path.endsWith compares whole name elements, so only files named exactly R.java are
            // skipped, not FooR.java.
            for (Path f : s.filter(p -> p.toString().endsWith(".java") && !p.endsWith("R.java")).toList()) {
                Matcher m = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)").matcher(Files.readString(f));
                // A name counts as missing when a committed R outside the AARs knows it but no pin
                // covers it, so nothing holds its committed id.
                while (m.find())
                    if (appIds.getOrDefault(m.group(1), Map.of()).containsKey(m.group(2)) && !have.contains(m.group(1) + "/" + m.group(2)))
                        missing.add(m.group(1) + "/" + m.group(2));
            }
        }
        if (!missing.isEmpty()) System.out.println("WARNING: used by code, not defined in src/main/res: " + missing);
    }

    // ---------------------------------------------------------------- type swap 01 <-> 04

    static int swap(int id) {
        // Only app ids, whose top byte is 0x7f, change; framework ids, whose top byte is 0x01,
        // pass through.
        if (id >>> 24 != 0x7f) return id;
        int t = (id >> 16) & 0xff;
        // Types 01 and 04 trade places and everything else is kept, so swap is its own inverse:
        // 0x7f010005 gives 0x7f040005 and back, while 0x7f020001 stays as it is.
        return t == 1 ? (id & 0xff00ffff) | 0x40000 : t == 4 ? (id & 0xff00ffff) | 0x10000 : id;
    }

    static void swapAt(ByteBuffer b, int pos) { b.putInt(pos, swap(b.getInt(pos))); }

    /** A Res_value at pos: reference, attribute, dynamic reference or dynamic attribute data is a resource id. */
    static void swapValue(ByteBuffer b, int pos) {
        // The data type is the fourth byte of the 8-byte value, after a 16-bit size and a reserved
        // byte, and the data is the int that follows. Plain ints are never rewritten, even when
        // their bits look like app ids.
        int type = b.get(pos + 3) & 0xff;
        if (type == 1 || type == 2 || type == 7 || type == 8) swapAt(b, pos + 4);
    }

    /**
     * Reads an unsigned 16-bit field, since chunk types and header sizes are unsigned.
     */
    static int u16(ByteBuffer b, int pos) { return b.getShort(pos) & 0xffff; }

    /** Copies aapt's package with types 01 and 04 swapped, then moves it to apk in one step. */
    static void rewriteApk(Path raw, Path apk) throws IOException {
        // The temporary file sits beside app.ap_, so the final move stays on one file system and
        // can be atomic.
        Path tmp = apk.resolveSibling(apk.getFileName() + "." + ProcessHandle.current().pid());
        try (ZipFile in = new ZipFile(raw.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                // Resource chunks are little-endian.
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                // resources.arsc and compiled XML are rewritten within the same array. Compiled
                // XML is recognised by its first int 0x00080003, which is chunk type 0x0003 with
                // an 8-byte header; every other entry is copied as read.
                if (e.getName().equals("resources.arsc")) data = swapArsc(b);
                else if (e.getName().endsWith(".xml") && data.length > 8 && b.getInt(0) == 0x00080003) swapXml(b);
                ZipEntry o = new ZipEntry(e.getName());
                // Stored entries, and resources.arsc always, are written uncompressed.
                // ZipOutputStream needs the size and CRC of such an entry before putNextEntry,
                // while other entries are deflated afresh.
                if (e.getMethod() == ZipEntry.STORED || e.getName().equals("resources.arsc")) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    o.setMethod(ZipEntry.STORED);
                    o.setSize(data.length);
                    o.setCrc(crc.getValue());
                }
                out.putNextEntry(o);
                out.write(data);
                out.closeEntry();
            }
        }
        // Runs only after the new archive is closed, so a failure above leaves raw in place and
        // app.ap_ untouched.
        Files.delete(raw);
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static void swapXml(ByteBuffer b) {
        // Walks the chunks after the file header: the header size is at offset 2, the total size
        // at offset 4, and each chunk advances by its own size at p+4.
        for (int p = u16(b, 2), end = b.getInt(4); p < end; p += b.getInt(p + 4)) {
            int type = u16(b, p), hs = u16(b, p + 2);
            if (type == 0x0180) {                          // resource map: attribute name ids
                // Each int after the chunk header is an attribute name id.
                for (int q = p + hs; q < p + b.getInt(p + 4); q += 4) swapAt(b, q);
            } else if (type == 0x0102) {                   // start element: typed attribute values
                // After the 16-byte node header comes the attribute extension, with attributeStart
                // at +8, attributeSize at +10 and attributeCount at +12. Each attribute's typed
                // value sits 12 bytes in, after ns, name and raw value.
                int ext = p + hs, at = u16(b, ext + 8), size = u16(b, ext + 10), count = u16(b, ext + 12);
                for (int i = 0; i < count; i++) swapValue(b, ext + at + i * size + 12);
            } else if (type == 0x0104) {                   // CDATA
                // A CDATA extension holds a 4-byte string reference followed by its typed value.
                swapValue(b, p + hs + 4);
            }
        }
    }

    static byte[] swapArsc(ByteBuffer b) {
        byte[] data = b.array();
        for (int p = u16(b, 2), end = b.getInt(4); p < end; p += b.getInt(p + 4)) {
            // Only package chunks (0x0200) with id 0x7f are changed; the package id sits at p+8.
            if (u16(b, p) != 0x0200 || (b.getInt(p + 8) & 0xff) != 0x7f) continue;
            // The type-strings offset is at p+268, after the 8-byte header, the 4-byte id and the
            // 256-byte package name.
            int pkgEnd = p + b.getInt(p + 4), typeStrings = p + b.getInt(p + 268);
            // The swap needs a fourth type name to trade with the first.
            if (b.getInt(typeStrings + 8) < 4) throw new IllegalStateException("fewer than 4 resource types");
            // Name i belongs to type id i+1, so trading these offsets keeps each name with its
            // renumbered chunks.
            int offsets = typeStrings + u16(b, typeStrings + 2), t0 = b.getInt(offsets);   // type names: swap 1st and 4th
            b.putInt(offsets, b.getInt(offsets + 12));
            b.putInt(offsets + 12, t0);
            // chunks after the header: string pools first, then typeSpec/type chunks (sorted by type id after the swap)
            List<int[]> chunks = new ArrayList<>();        // {start, size, type id}
            for (int q = p + u16(b, p + 2); q < pkgEnd; q += b.getInt(q + 4)) {
                int type = u16(b, q);
                // typeSpec and type chunks carry their type id in the byte at q+8; other chunks,
                // such as the key string pool, count as id 0.
                int id = type == 0x0201 || type == 0x0202 ? b.get(q + 8) & 0xff : 0;
                // 5 - id maps 1 to 4 and 4 to 1.
                if (id == 1 || id == 4) b.put(q + 8, (byte) (5 - id));
                if (type == 0x0201) swapTypeChunk(b, q);
                // The id is read again after the swap, so the list holds the new ids.
                chunks.add(new int[]{q, b.getInt(q + 4), type == 0x0201 || type == 0x0202 ? b.get(q + 8) & 0xff : 0});
            }
            chunks.sort(Comparator.comparingInt(c -> c[2]));   // stable: typeSpec stays before its types
            // Copied first because the moves below overlap the bytes they read; chunk sizes are
            // unchanged, so the package still ends where it did.
            byte[] copy = data.clone();
            int w = p + u16(b, p + 2);
            // Chunks are laid back in sorted order from the end of the package header: the pools
            // (id 0) first, then types 1, 2, 3, 4 and on, each typeSpec ahead of its type chunks.
            for (int[] c : chunks) { System.arraycopy(copy, c[0], data, w, c[1]); w += c[1]; }
        }
        // The same array that the buffer wraps, changed in place.
        return data;
    }

    static void swapTypeChunk(ByteBuffer b, int q) {
        // Only dense type chunks with 32-bit offsets are handled; any set flag at q+9 stops the
        // build.
        if ((b.get(q + 9) & 0xff) != 0) throw new IllegalStateException("sparse/offset16 type chunk");
        // entryCount is at q+12 and entriesStart at q+16, and the offset table follows right after
        // the header.
        int count = b.getInt(q + 12), entries = q + b.getInt(q + 16), offsets = q + u16(b, q + 2);
        for (int i = 0; i < count; i++) {
            int off = b.getInt(offsets + 4 * i);
            // -1 marks an entry missing from this configuration.
            if (off == -1) continue;
            int e = entries + off, size = u16(b, e), flags = u16(b, e + 2);
            // Without flag bit 1 the entry holds a single value, which follows its header at
            // e+size.
            if ((flags & 1) == 0) { swapValue(b, e + size); continue; }
            swapAt(b, e + 8);                              // bag parent
            // A bag's count is at e+12, and its maps follow at e+size, 12 bytes each: a 4-byte
            // attr name and an 8-byte value.
            int n = b.getInt(e + 12), maps = e + size;
            List<byte[]> items = new ArrayList<>();
            for (int k = 0; k < n; k++) {                  // ResTable_map: name (attr id), Res_value
                swapAt(b, maps + 12 * k);
                swapValue(b, maps + 12 * k + 4);
                items.add(Arrays.copyOfRange(b.array(), maps + 12 * k, maps + 12 * k + 12));
            }
            // keep bag keys ascending (they are, unless a bag mixed types 01 and 04)
            items.sort(Comparator.comparingLong(x -> ByteBuffer.wrap(x).order(ByteOrder.LITTLE_ENDIAN).getInt(0) & 0xffffffffL));
            // The sorted maps are written back into the same 12-byte slots; the keys are compared
            // as unsigned.
            for (int k = 0; k < n; k++) System.arraycopy(items.get(k), 0, b.array(), maps + 12 * k, 12);
        }
    }

    static String swapJava(String text) {
        // Matches 8-digit hex and 10-digit decimal literals, the widths an app id has in either
        // form.
        return Pattern.compile("\\b(0x[0-9a-fA-F]{8}|\\d{10})\\b").matcher(text).replaceAll(m -> {
            String s = m.group(1);
            // Long.decode reads both forms before narrowing to int, e.g. 2130771970 (0x7f010002)
            // becomes 2130968578 (0x7f040002).
            int id = (int) Long.decode(s).longValue(), sw = swap(id);
            // Numbers that swap leaves unchanged keep their text; hex app ids start with 0x7f, so
            // toHexString loses no leading zero.
            return sw == id ? s : s.startsWith("0x") ? "0x" + Integer.toHexString(sw) : Integer.toString(sw);
        });
    }

    /** Verifies that every styleable array in a generated R is ascending (obtainStyledAttributes relies on it). */
    static void checkStyleables(Path r, String text) {
        // Finds each int[] initializer in the R text; its values are split at commas, and the
        // blank pieces a trailing comma leaves are skipped.
        Matcher m = Pattern.compile("int\\[\\]\\s+(\\w+)\\s*=\\s*\\{([^}]*)\\}").matcher(text);
        while (m.find()) {
            long last = Long.MIN_VALUE;
            for (String v : m.group(2).split(",")) {
                if (v.isBlank()) continue;
                // Ids compare as unsigned 32-bit values, and a value lower than the one before it
                // only warns, so the build goes on.
                long id = Long.decode(v.trim()) & 0xffffffffL;
                if (id < last) System.out.println("WARNING: styleable " + m.group(1) + " not ascending in " + r);
                last = id;
            }
        }
    }

    // ---------------------------------------------------------------- files

    static List<Path> list(Path dir, String glob) throws IOException {
        List<Path> l = new ArrayList<>();
        // A missing folder yields an empty list rather than an error, and sorting makes every run
        // process files in the same order.
        if (!Files.isDirectory(dir)) return l;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, glob)) { ds.forEach(l::add); }
        Collections.sort(l);
        return l;
    }

    static void write(Path out, byte[] data) throws IOException {
        // Parent folders are created first, since a zip entry need not come after an entry for its
        // folder.
        Files.createDirectories(out.getParent());
        Files.write(out, data);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order visits children before their folder, so each folder is empty when it
            // is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
