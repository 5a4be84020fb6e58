/*
 * Builds the resource package that tests run against. It fingerprints the inputs and returns early
 * when the stamp matches. Otherwise it unpacks the AARs, runs aapt, and rewrites the package id
 * inside the binary output through rewriteApk, arsc, typeChunk and xml, which all end in fix. It
 * then checks the hand-written R ids against aapt's with ids and compare, rewrites the generated
 * library R sources, and writes the test config. The stamp is deleted before any work and written
 * last, so only a complete run counts as up to date.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Build step run by exec-maven-plugin (generate-sources) with the JDK single-file launcher:
 * unpacks the AARs, links resources with Debian's aapt (package 0x7f), moves the result to package
 * 0x76 (the ids of the hand-written R.java), checks R.java against aapt and writes Robolectric's
 * test_config.properties. Argument: the project directory. See BUILD-NOTES.md for the format facts.
 */
public class AndroidResources {
    static final String APP = "cn.sylarel.xinangou.app.opportunity";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * fix tests only the top byte of an id, so ids from other packages, such as framework ids
     * 0x01xxxxxx, pass through unchanged.
     */
    static final int FROM = 0x7f, TO = 0x76;
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches each enum or flag child in a values file, e.g. <enum name="wrap" gives "id/wrap".
     */
    static final Pattern ENUM = Pattern.compile("<(?:enum|flag)\\s+name=\"(\\w+)\"");
    /**
     * Only fields of R inner classes with these names are compared; other classes such as
     * styleable are left out.
     */
    static final Set<String> CHECKED = Set.of("attr", "drawable", "layout", "anim", "string", "dimen", "style", "color", "id");

    /**
     * Only IllegalStateException becomes a short message and exit code 1; any other exception
     * still ends with a stack trace.
     */
    public static void main(String[] args) throws Exception {
        try {
            run(args);
        } catch (IllegalStateException e) { // a build error, not a bug: no stack trace
            System.out.println("ERROR: " + e.getMessage());
            System.exit(1);
        }
    }

    static void run(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath(), target = base.resolve("target"), work = target.resolve("android");
        Path gen = target.resolve("generated-sources/android-r"), manifest = base.resolve("src/main/AndroidManifest.xml");
        Path ownR = base.resolve("src/main/java/" + APP.replace('.', '/') + "/R.java");
        Path assets = base.resolve("src/main/assets"), apk = work.resolve("resources.ap_");
        if (!Files.isRegularFile(manifest)) throw new IllegalStateException("missing " + manifest);
        // aars-test.txt lists every AAR; an AAR counts as main only if its exact path string also
        // appears in aars-compile.txt.
        List<String> compileAars = lines(work.resolve("aars-compile.txt")), allAars = lines(work.resolve("aars-test.txt"));
        List<Path> resDirs = Stream.of("src/main/res", "stubs/res").map(base::resolve).filter(Files::isDirectory).collect(Collectors.toList());

        // Skip when nothing changed, so that javac sees no new generated sources.
        String stamp = fingerprint(Stream.concat(Stream.of(manifest, ownR, assets, base.resolve("build")), resDirs.stream()), allAars);
        Path stampFile = work.resolve("stamp"), config = target.resolve("test-classes/com/android/tools/test_config.properties");
        // All three conditions must hold, so cleaning target/classes (where AAR classes are
        // unpacked) forces a rerun even when the stamp matches.
        if (Files.exists(config) && Files.isDirectory(target.resolve("classes")) && Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) {
            System.out.println("Android resources up to date");
            return;
        }
        // Old unpacked AARs and generated R sources are removed first, so resources or R classes
        // of an AAR dropped from the classpath do not linger.
        delete(work.resolve("aar"));
        delete(gen);
        Files.deleteIfExists(stampFile); // a failed run must not pass as up to date later

        // 1. Unpack AARs: classes (of test-only AARs into test-classes); res/, package name and resource names of the others.
        Set<String> packages = new TreeSet<>(), libNames = new HashSet<>();
        List<Path> aarRes = new ArrayList<>();
        for (String aar : allAars) {
            boolean main = compileAars.contains(aar);
            // The folder index is aarRes.size() read before the add at the loop end, so the AARs
            // land in aar/0, aar/1 and so on in list order.
            Path classes = target.resolve(main ? "classes" : "test-classes"), res = work.resolve("aar/" + aarRes.size());
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    // Jars are unpacked for test-only AARs too, because this branch comes before
                    // the main-only filter below.
                    if (name.equals("classes.jar") || name.matches("libs/[^/]+\\.jar")) {
                        try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
                        continue;
                    }
                    if (!main || !(name.startsWith("res/") || name.equals("R.txt") || name.equals("AndroidManifest.xml"))) continue;
                    // Every kept entry is also decoded as text, binary files included; the text is
                    // only searched by the regexes.
                    byte[] b = zip.getInputStream(e).readAllBytes();
                    String text = new String(b, UTF_8);
                    // The entry name already starts with res/, so files land in aar/N/res/...,
                    // which is the folder added to aarRes below.
                    if (name.startsWith("res/")) write(res.resolve(name), b);
                    if (name.startsWith("res/values")) // aapt makes an id of each enum or flag name; R.txt lacks them
                        for (Matcher m = ENUM.matcher(text); m.find(); ) libNames.add("id/" + m.group(1));
                    if (name.equals("R.txt")) // lines "int type name value": the library's resources
                        for (String line : text.split("\n")) {
                            String[] f = line.split(" ");
                            // A line "int string title 0x7f0b0001" gives f[1]="string" and
                            // f[2]="title", so "string/title" is added; lines with fewer than
                            // three fields are skipped.
                            if (f.length > 2) libNames.add(f[1] + "/" + f[2]);
                        }
                    Matcher m = PACKAGE.matcher(text);
                    if (name.equals("AndroidManifest.xml") && m.find()) packages.add(m.group(1));
                }
            }
            // The folder is recorded even for an AAR with no res/; the -S loop later adds only
            // folders that exist.
            aarRes.add(res.resolve("res"));
        }
        // The app's own package is removed so it is not passed again in --extra-packages.
        packages.remove(APP);
        if (Files.isDirectory(base.resolve("stubs/res"))) packages.add("cn.sylarel.xinangou.lib.base"); // the stand-ins' own R

        // 2. aapt: app res first (it wins), then stubs, then each AAR's res as overlays.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK));
        // resDirs keeps app res before stubs/res, and both come before the AAR folders.
        for (Path dir : resDirs) cmd.addAll(List.of("-S", dir.toString()));
        for (Path dir : aarRes) if (Files.isDirectory(dir)) cmd.addAll(List.of("-S", dir.toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // The TreeSet keeps the package list sorted and free of duplicates, so the command line is
        // the same from run to run.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Path raw = work.resolve("resources-0x7f.ap_");
        // -J makes aapt write an R.java for the app and for each extra package under gen; -F
        // writes the 0x7f package, which is rewritten into apk below.
        cmd.addAll(List.of("-J", gen.toString(), "-F", raw.toString()));
        // gen was deleted above, so it is recreated before aapt writes into it.
        Files.createDirectories(gen);
        // inheritIO sends aapt's output to the build log; waitFor blocks until it exits.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (exit " + rc + "), see its errors above");

        // 3. Package 0x7f -> 0x76 in the .ap_ and in the library R classes; aapt's app R is only compared.
        rewriteApk(raw, apk);
        Path aaptR = gen.resolve(APP.replace('.', '/') + "/R.java");
        // A mismatch makes compare throw here, before the stamp is written, so the next build runs
        // again.
        if (Files.exists(ownR)) compare(ids(ownR), ids(aaptR), libNames);
        else System.out.println("WARNING: no hand-written " + ownR);
        // Removing aapt's app R stops javac from seeing it next to the hand-written R.java, a
        // second class of the same name.
        Files.delete(aaptR);
        try (Stream<Path> files = Files.walk(gen)) {
            // Each literal such as 0x7f0b0001 becomes 0x760b0001, matching the ids in the
            // rewritten package.
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList()))
                Files.writeString(f, Files.readString(f).replaceAll("0x7f([0-9a-fA-F]{6})", "0x76$1"));
        }

        // 4. Robolectric's build-system contract.
        String props = "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest
                + "\nandroid_custom_package=" + APP + "\n" + (Files.isDirectory(assets) ? "android_merged_assets=" + assets + "\n" : "");
        // Written under test-classes and pointing at the rewritten apk, not at the raw 0x7f one.
        write(config, props.getBytes(UTF_8));
        write(stampFile, stamp.getBytes(UTF_8));
    }

    // ---- resources.arsc and compiled XML: every own id 0x7fTTEEEE becomes 0x76TTEEEE ----

    static void rewriteApk(Path in, Path out) throws IOException {
        // Copies every entry. resources.arsc is replaced by a longer array, and binary XML is
        // edited in place.
        try (ZipFile zip = new ZipFile(in.toFile()); ZipOutputStream o = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] b = zip.getInputStream(e).readAllBytes();
                if (e.getName().equals("resources.arsc")) b = arsc(b);
                else if (b.length > 8 && le(b).getInt(0) == 0x00080003 && !e.getName().startsWith("res/raw/")) xml(le(b));
                ZipEntry n = new ZipEntry(e.getName());
                // A STORED entry must have its size and CRC set before putNextEntry, and the CRC
                // is taken from the rewritten bytes; other entries take the default deflate.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(b);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(b.length);
                    n.setCompressedSize(b.length);
                    n.setCrc(crc.getValue());
                }
                o.putNextEntry(n);
                o.write(b);
                o.closeEntry();
            }
        }
    }

    /**
     * Walks top-level chunks (type short at 0, header size at 2, total size int at 4), starting
     * after the table header, and handles only the first package chunk it finds.
     */
    static byte[] arsc(byte[] in) {
        ByteBuffer b = le(in);
        for (int p = b.getShort(2); p < in.length; p += b.getInt(p + 4)) {
            if (b.getShort(p) != 0x0200) continue; // not RES_TABLE_PACKAGE_TYPE
            // The package chunk holds its id at offset 8; anything other than 0x7f stops the
            // build.
            if (b.getInt(p + 8) != FROM) throw new IllegalStateException("package id " + b.getInt(p + 8));
            b.putInt(p + 8, TO);
            int end = p + b.getInt(p + 4);
            // Walks the package's sub-chunks from the end of its header; only type chunks (0x0201)
            // carry values, while type specs and string pools hold no ids.
            for (int c = p + (b.getShort(p + 2) & 0xffff); c < end; c += b.getInt(c + 4))
                if (b.getShort(c) == 0x0201) typeChunk(b, c);
            // RES_TABLE_LIBRARY_TYPE: maps 0x76 to this package, else the runtime cannot resolve own refs.
            ByteBuffer lib = le(new byte[272]).putShort((short) 0x0203).putShort((short) 12).putInt(272).putInt(1).putInt(TO);
            lib.put(in, p + 12, 256); // the package name, char16[128]
            // b wraps in, so these size updates are made in in before it is copied: the package
            // chunk and the whole table each grow by 272.
            b.putInt(p + 4, end - p + 272);
            b.putInt(4, in.length + 272);
            // out is in[0, end), then the library chunk, then in[end, length); e.g. a package
            // ending at 10000 puts the chunk at 10000 to 10272.
            byte[] out = Arrays.copyOf(in, in.length + 272);
            System.arraycopy(lib.array(), 0, out, end, 272);
            System.arraycopy(in, end, out, end + 272, in.length - end);
            return out;
        }
        throw new IllegalStateException("no package in resources.arsc");
    }

    static void typeChunk(ByteBuffer b, int c) {
        // Only the dense offset array is handled; a sparse chunk stores index and offset pairs
        // instead.
        if ((b.get(c + 9) & 1) != 0) throw new IllegalStateException("sparse type chunk");
        // count is the number of entries and entries is the absolute start of their data; the
        // offset array follows the header.
        int header = b.getShort(c + 2) & 0xffff, count = b.getInt(c + 12), entries = c + b.getInt(c + 16);
        for (int i = 0; i < count; i++) {
            int off = b.getInt(c + header + 4 * i);
            if (off == -1) continue; // NO_ENTRY
            int e = entries + off, size = b.getShort(e) & 0xffff;
            // Flag bit 1 marks a complex (map) entry; a plain entry's value follows its own header
            // of size bytes.
            if ((b.getShort(e + 2) & 1) == 0) { // plain entry: one Res_value
                fixValue(b, e + size);
                continue;
            }
            fixId(b, e + 8); // map entry: parent, then name + Res_value per item
            // Map items start after the entry header; each is a 4-byte name id and an 8-byte
            // Res_value, so item k is at e + size + 12k.
            for (int k = 0, m = e + size; k < b.getInt(e + 12); k++, m += 12) {
                fixId(b, m);
                fixValue(b, m + 4);
            }
        }
    }

    static void xml(ByteBuffer b) {
        // Chunks start after the file header; each chunk is skipped by its own size.
        for (int p = b.getShort(2); p < b.limit(); p += b.getInt(p + 4)) {
            int type = b.getShort(p) & 0xffff, h = b.getShort(p + 2) & 0xffff;
            if (type == 0x0180) { // resource map: attribute ids
                // The resource map is a plain array of 4-byte attribute ids that runs from the end
                // of the header to the end of the chunk.
                for (int q = p + h; q < p + b.getInt(p + 4); q += 4) fixId(b, q);
            } else if (type == 0x0102) { // start element: each attribute's typed value
                // The attribute extension holds attributeStart, attributeSize and attributeCount
                // at offsets 8, 10 and 12; the typed value sits 12 bytes into each attribute.
                int ext = p + h, start = b.getShort(ext + 8) & 0xffff, size = b.getShort(ext + 10) & 0xffff;
                for (int i = 0; i < (b.getShort(ext + 12) & 0xffff); i++) fixValue(b, ext + start + i * size + 12);
            } else if (type == 0x0104) { // CDATA typed data
                fixValue(b, p + h + 4);
            }
        }
    }

    static void fixValue(ByteBuffer b, int pos) { // Res_value: size, res0, dataType, data
        int t = b.get(pos + 3);
        // Only reference, attribute and their dynamic forms hold ids; an int colour such as
        // 0x7fffffff has another type and is left as it is.
        if (t == 0x01 || t == 0x02 || t == 0x07 || t == 0x08) fixId(b, pos + 4);
    }

    static void fixId(ByteBuffer b, int pos) {
        b.putInt(pos, fix(b.getInt(pos)));
    }

    static int fix(int id) {
        // >>> keeps the shift unsigned, so negative ids work: 0x7f0b0001 becomes 0x760b0001 and
        // 0x01040000 is returned unchanged.
        return id >>> 24 == FROM ? TO << 24 | id & 0xffffff : id;
    }

    static ByteBuffer le(byte[] b) {
        // The buffer shares the array, so puts through it change the caller's bytes.
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    // ---- R.java check ----

    /** "type/name" -> id of the checked types, ids moved to 0x76. */
    static Map<String, Integer> ids(Path r) throws IOException {
        // A TreeMap keeps the keys sorted, so compare reports in key order.
        Map<String, Integer> ids = new TreeMap<>();
        // type follows the last class declaration seen, so fields of the outer R class (type "")
        // are skipped; "int[]" fields do not match field.
        Pattern cls = Pattern.compile("^\\s*(?:public\\s+)?(?:static\\s+)?(?:final\\s+)?class\\s+(\\w+)"), field = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|\\d+)\\s*;");
        String type = "";
        for (String line : Files.readAllLines(r)) {
            Matcher m = cls.matcher(line);
            if (m.find()) type = m.group(1);
            // Long.decode accepts hex and decimal literals, and intValue keeps the low 32 bits;
            // fix moves aapt's 0x7f ids so that both sides are compared as 0x76.
            for (m = field.matcher(line); m.find() && CHECKED.contains(type); )
                ids.put(type + "/" + m.group(1), fix(Long.decode(m.group(2)).intValue()));
        }
        return ids;
    }

    static void compare(Map<String, Integer> mine, Map<String, Integer> aapt, Set<String> libNames) {
        List<String> warnings = new ArrayList<>(), errors = new ArrayList<>();
        aapt.forEach((k, v) -> {
            Integer h = mine.get(k);
            // The suffix strip maps e.g. "drawable/ic_bg_1" to "drawable/ic_bg", so names aapt
            // derives from a library resource also count as library names.
            boolean lib = libNames.contains(k) || libNames.contains(k.replaceAll("_\\d+$", "")); // also aapt:attr parts
            if (h == null && !lib) warnings.add("R." + k.replace('/', '.') + " missing from R.java (aapt: " + hex(v) + ")");
            else if (h != null && !h.equals(v)) errors.add("R." + k.replace('/', '.') + " = " + hex(h) + " in R.java, aapt gave " + hex(v));
        });
        // R.java fields that aapt did not produce are only counted, not listed.
        long unbuilt = mine.keySet().stream().filter(k -> !aapt.containsKey(k)).count();
        if (unbuilt > 0) System.out.println(unbuilt + " R.java fields have no resource (unused by the code)");
        if (!warnings.isEmpty()) System.out.println("WARNING: resources missing from R.java:\n  " + String.join("\n  ", warnings));
        // Thrown as IllegalStateException, so main prints this list and exits with 1.
        if (!errors.isEmpty()) throw new IllegalStateException("pin these ids in res/values/public.xml:\n  " + String.join("\n  ", errors));
    }

    static String hex(int id) {
        // Pads to eight hex digits, e.g. 0x760b0001.
        return String.format("0x%08x", id);
    }

    // ---- files ----

    static List<String> lines(Path classpathFile) throws IOException {
        String s = Files.readString(classpathFile).trim();
        // Trimming drops the trailing newline, and an empty file gives an empty list instead of
        // [""].
        return s.isEmpty() ? List.of() : List.of(s.split(File.pathSeparator));
    }

    static String fingerprint(Stream<Path> roots, List<String> aars) throws Exception {
        // The hash covers the AAR list and each file's path, modification time and length, not its
        // contents; sorting makes the walk order irrelevant.
        StringBuilder sb = new StringBuilder(String.join("\n", aars));
        for (Path root : roots.collect(Collectors.toList())) {
            // Missing roots, such as an absent assets folder, are skipped.
            if (!Files.exists(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile).sorted().forEach(f -> sb.append('\n').append(f).append(' ')
                        .append(f.toFile().lastModified()).append(' ').append(f.toFile().length()));
            }
        }
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(UTF_8)));
    }

    static void unjar(InputStream jar, Path dir) throws IOException {
        ZipInputStream z = new ZipInputStream(jar);
        for (ZipEntry e; (e = z.getNextEntry()) != null; )
            if (!e.isDirectory() && !e.getName().startsWith("META-INF/MANIFEST")) write(dir.resolve(e.getName()), z.readAllBytes());
    }

    static void write(Path f, byte[] b) throws IOException {
        // Parent folders are created first; an existing file is overwritten.
        Files.createDirectories(f.getParent());
        Files.write(f, b);
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before the folders that hold them, since a folder
            // must be empty to delete.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
