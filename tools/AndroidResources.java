/*
 * Prepares an Android app module so that plain javac and kotlinc can build it and Robolectric can
 * test it. It mirrors the app sources into a filtered tree, unpacks library archives onto the
 * class path, compiles all resources with aapt, and then generates and compiles an R class for
 * each package. main drives these steps in a fixed order after setting the static paths that every
 * helper resolves against. A SHA-256 stamp lets a rerun stop early. Class files passing through
 * are rewritten by dropMethods, which strips chosen methods and swaps support-library names for
 * AndroidX ones; external tools go through run.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's generate-sources step (run by exec-maven-plugin as a single-file program).
 * <ol>
 * <li>Copies src/main/java and stubs/java, less the files named in leftout/*.txt, to target/app-src, which the
 * compilers read.</li>
 * <li>Unzips each AAR's classes onto the class path (target/classes, test AARs into target/test-classes).</li>
 * <li>Runs Debian's aapt (v1, API 29 framework) over the app's and the libraries' res/, after fixing the library
 * resources that only aapt2 reads, writes and compiles R for the app and for each library package, and writes the
 * resource APK and Robolectric's test_config.properties.</li>
 * </ol>
 * Arguments: basedir, app package, android-all jar. With {@code --drop-api-classes basedir} (process-classes) it
 * deletes the class files that {@link #writeApiClasses} put on the compilers' class path.
 */
public class AndroidResources {
    /**
     * Passed with -I to every aapt package call, and dumped by extraFrameworkApk to learn which
     * framework resources already exist.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Set at the start of main's normal mode; helpers that resolve paths read them, so none may be
     * called before that.
     */
    static Path base, target, android;

    /**
     * Hidden framework methods that android-all holds and the SDK's android.jar does not; an app class that declares
     * one with its own return type (BringgApp.getUser(), getUserId()) compiles only without them.
     */
    static final Map<String, Set<String>> HIDDEN = Map.of(
            "android/content/Context", Set.of("getUser", "getUserId"),
            "android/content/ContextWrapper", Set.of("getUser", "getUserId"));

    public static void main(String[] args) throws Exception {
        // Flag mode reads only args[1] and never sets base, target or android; normal mode needs
        // all three arguments.
        if (args[0].equals("--drop-api-classes")) {
            for (String cls : HIDDEN.keySet()) {
                // Each key maps to its class file path, e.g. android/content/Context becomes
                // target/classes/android/content/Context.class; absent files are ignored.
                Files.deleteIfExists(Paths.get(args[1], "target/classes", cls + ".class"));
            }
            return;
        }
        base = Paths.get(args[0]).toAbsolutePath();
        String pkg = args[1];
        Path androidAll = Paths.get(args[2]);
        target = base.resolve("target");
        android = target.resolve("android");
        Files.createDirectories(android);
        // Both of these steps run before the stamp check, so source filtering, stale-class cleanup
        // and the trimmed API classes are redone on every build, including after the flag mode
        // deleted those classes.
        copySources();
        writeApiClasses(androidAll);
        List<Path> mainAars = aars("aars-main.txt"), testAars = aars("aars-test.txt");
        String stamp = stamp(mainAars, testAars);
        Path stampFile = android.resolve("stamp");
        // Skipping requires a matching stamp plus three outputs: unpacked androidx classes, the
        // resource APK and the app's compiled R, e.g. target/classes/a/b/R.class for package a.b.
        // If any of them is missing, everything is rebuilt.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(target.resolve("classes/androidx")) && Files.exists(android.resolve("resources.ap_"))
                && Files.exists(target.resolve("classes/" + pkg.replace('.', '/') + "/R.class"))) {
            System.out.println("[android] resources up to date");
            return;
        }
        // Insertion order follows aars-main.txt, which fixes the order of the -A flags and of the
        // per-package R collection.
        Map<Path, String> aarPackages = new LinkedHashMap<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path aar : mainAars) {
            // unpack wipes and re-extracts the AAR's directory, so fixLibraryResources always
            // edits a fresh copy.
            Path dir = unpack(aar, target.resolve("classes"));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                fixLibraryResources(res);
                resDirs.add(res);
            }
            // The value may be null; such a library still adds assets and forward ids but gets no
            // R of its own.
            aarPackages.put(dir, manifestPackage(dir.resolve("AndroidManifest.xml")));
        }
        for (Path aar : testAars) {
            // Test AARs add classes only: no resources, ids or R classes.
            unpack(aar, target.resolve("test-classes"));
        }
        resDirs.add(forwardIds(aarPackages.keySet()));
        Path extra = extraFrameworkApk(androidAll);
        Path gen = android.resolve("r-src");
        // Wiped so that R sources of packages that are gone are not compiled again.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m creates package directories under -J, --output-text-symbols writes the R.txt read
        // below into the android directory, and the two -I flags expose the API 29 framework plus
        // the extra framework resources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK, "-I", extra.toString(),
                "-J", gen.toString(), "--output-text-symbols", android.toString(),
                "-F", android.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        }
        for (Path r : resDirs) {
            cmd.addAll(List.of("-S", r.toString()));
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        }
        for (Path aarDir : aarPackages.keySet()) { // the libraries' assets, as Android's asset merge
            if (Files.isDirectory(aarDir.resolve("assets"))) {
                cmd.addAll(List.of("-A", aarDir.resolve("assets").toString()));
            }
        }
        // Because check is true, a nonzero aapt exit throws and nothing after this point runs.
        run(cmd, true);
        // Maps "type kind name" to the merged value text, e.g. "int string app_name" to the id
        // aapt assigned.
        Map<String, String> symbols = readSymbols(android.resolve("R.txt"));
        Map<String, Set<String>> perPackage = new TreeMap<>();
        for (Map.Entry<Path, String> e : aarPackages.entrySet()) {
            Path rtxt = e.getKey().resolve("R.txt");
            // A library sharing the app's package is skipped, since its R.java would land on the
            // path where aapt already wrote the app's R.
            if (Files.exists(rtxt) && e.getValue() != null && !e.getValue().equals(pkg)) {
                // AARs that declare the same package merge into one set, giving one R per package.
                perPackage.computeIfAbsent(e.getValue(), k -> new TreeSet<>()).addAll(readSymbols(rtxt).keySet());
            }
        }
        // The SDK layer's own R (com.bringg.evlaria.R) is a library R over the app's resources.
        perPackage.put("com.bringg.evlaria", new TreeSet<>(symbols.keySet()));
        for (Map.Entry<String, Set<String>> e : perPackage.entrySet()) {
            // writeR takes its values from the merged table, so every library R carries the app's
            // final ids.
            writeR(gen, e.getKey(), e.getValue(), symbols);
        }
        // R is compiled here, not handed to kotlinc as source: a library package that also stands in the sources hides
        // the nested classes of that package's binary classes from Kotlin (e.g. KeyEventDispatcher.Component).
        List<String> javac = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "javac").toString(),
                "-nowarn", "-encoding", "UTF-8", "-d", target.resolve("classes").toString()));
        // Compiles aapt's app R together with every generated package R in a single javac call
        // into target/classes.
        try (Stream<Path> s = Files.walk(gen)) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> javac.add(p.toString()));
        }
        // Uses the javac of the running JDK, found through java.home.
        run(javac, true);
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + android.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + pkg + "\n");
        // Written last, so a failure anywhere leaves the old stamp and the next run redoes the
        // work.
        Files.writeString(stampFile, stamp);
    }

    /** src/main/java and stubs/java, less leftout/*.txt, into target/app-src; only changed files are written. */
    static void copySources() throws IOException {
        Path out = target.resolve("app-src");
        Set<String> left = new HashSet<>();
        List<String> leftDirs = new ArrayList<>();
        Path lists = base.resolve("leftout");
        if (Files.isDirectory(lists)) {
            try (Stream<Path> s = Files.list(lists)) {
                for (Path l : s.filter(p -> p.toString().endsWith(".txt")).collect(Collectors.toList())) {
                    for (String line : Files.readAllLines(l)) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) continue;
                        // Entries ending in "/" are directory prefixes; the rest are exact paths.
                        // Stub files are matched as "stubs/java/x/Y.java", while app files have no
                        // prefix, e.g. "x/Y.java".
                        if (line.endsWith("/")) leftDirs.add(line); else left.add(line);
                    }
                }
            }
        }
        Set<String> kept = new HashSet<>(), packages = new HashSet<>();
        for (String root : List.of("src/main/java", "stubs/java")) {
            Path src = base.resolve(root);
            if (!Files.isDirectory(src)) continue;
            String prefix = root.startsWith("stubs") ? root + "/" : "";
            try (Stream<Path> s = Files.walk(src)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String rel = src.relativize(p).toString().replace('\\', '/');
                    // The package directory is recorded before the left-out check, so directories
                    // holding only left-out files are still cleaned below.
                    packages.add(rel.contains("/") ? rel.substring(0, rel.lastIndexOf('/')) : "");
                    if (left.contains(prefix + rel) || leftDirs.stream().anyMatch((prefix + rel)::startsWith)) continue;
                    kept.add(rel);
                    // Both roots copy into the same output tree at the same relative path.
                    Path dst = out.resolve(rel);
                    // A file is copied only if it is missing, differs in size or is older.
                    // COPY_ATTRIBUTES keeps the source time, so an unchanged file compares equal
                    // on the next run.
                    if (!Files.exists(dst) || Files.size(dst) != Files.size(p)
                            || Files.getLastModifiedTime(dst).compareTo(Files.getLastModifiedTime(p)) < 0) {
                        Files.createDirectories(dst.getParent());
                        Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                    }
                }
            }
        }
        // Removes output files not kept in this run, whether deleted from the sources or now left
        // out; empty directories remain.
        if (Files.isDirectory(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    if (!kept.contains(out.relativize(p).toString().replace('\\', '/'))) Files.delete(p);
                }
            }
        }
        // Classes compiled from a file that is now left out must not satisfy the next build.
        Set<String> libs = libraryClasses();
        // Files.list is not recursive, so only classes directly in each source package directory
        // are checked. All of them are deleted except R classes and library classes, so the
        // compilers must rebuild the app classes.
        for (String pkgDir : packages) for (String classes : List.of("classes", "kotlin-classes")) {
            Path dir = target.resolve(classes).resolve(pkgDir);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.list(dir)) {
                // Matches R.class and nested R$type.class files.
                for (Path p : s.filter(f -> f.toString().endsWith(".class") && !f.getFileName().toString().matches("R(\\$.*)?\\.class")
                        && !libs.contains(target.resolve(classes).relativize(f).toString().replace('\\', '/')))
                        .collect(Collectors.toList())) Files.delete(p);
            }
        }
        System.out.println("[android] " + kept.size() + " source files built, " + (left.size() + leftDirs.size())
                + " entries left out");
    }

    /** Entry names of the jars that earlier runs unpacked from the AARs under target/android/aar. */
    static Set<String> libraryClasses() throws IOException {
        // Names are zip entry paths such as "androidx/core/view/X.class", the same form as the
        // relativized paths compared in copySources. On a first build no AARs are unpacked yet, so
        // the set is empty.
        Set<String> names = new HashSet<>();
        Path aarDir = android.resolve("aar");
        if (!Files.isDirectory(aarDir)) return names;
        try (Stream<Path> s = Files.walk(aarDir)) {
            // Selects the same jars that unpack extracts: classes.jar, plus any jar directly
            // inside a libs directory.
            for (Path jar : s.filter(p -> p.getFileName().toString().equals("classes.jar") || (p.toString().endsWith(".jar")
                    && p.getParent() != null && p.getParent().getFileName().toString().equals("libs"))).collect(Collectors.toList())) {
                try (ZipFile zip = new ZipFile(jar.toFile())) {
                    zip.stream().forEach(e -> names.add(e.getName()));
                }
            }
        }
        return names;
    }

    /** Writes the HIDDEN classes, less those methods, to target/classes, ahead of android-all for the compilers. */
    static void writeApiClasses(Path androidAll) throws IOException {
        try (ZipFile zip = new ZipFile(androidAll.toFile())) {
            for (Map.Entry<String, Set<String>> e : HIDDEN.entrySet()) {
                // The HIDDEN class must exist in android-all; otherwise getEntry yields null and
                // reading fails.
                byte[] bytes = zip.getInputStream(zip.getEntry(e.getKey() + ".class")).readAllBytes();
                Path out = target.resolve("classes/" + e.getKey() + ".class");
                Files.createDirectories(out.getParent());
                // dropMethods also applies the AndroidX renaming to these classes.
                Files.write(out, dropMethods(bytes, e.getValue()));
            }
        }
    }

    /**
     * Names of the support library that libraries built before AndroidX use, and the AndroidX classes that the build
     * holds in their place (as Android's build maps them with Jetifier).
     */
    static final Map<String, String> JETIFIED = Map.of(
            "android/support/annotation/", "androidx/annotation/",
            "android/support/v4/view/GestureDetectorCompat", "androidx/core/view/GestureDetectorCompat");

    /**
     * A class file less the methods of the given names (JVM spec 4.1: constant pool, fields, methods), the support
     * library names in its constant pool given as their AndroidX names.
     */
    static byte[] dropMethods(byte[] bytes, Set<String> names) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // The magic number, then the minor and major versions, copied as two ints.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The constant pool count is one more than the number of entries; indices start at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Indexed by constant pool index; only UTF8 entries are filled, so method name indices can
        // be resolved later.
        String[] utf = new String[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Tag 1 is UTF8. Changing its length is harmless because writeUTF rewrites the
                // length prefix and constants are referenced by index, not offset. For example,
                // "Landroid/support/annotation/NonNull;" becomes "Landroidx/annotation/NonNull;".
                case 1: utf[i] = in.readUTF(); out.writeUTF(jetified(utf[i])); break;
                // Long and Double entries occupy two slots, so the next index is skipped.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // Class, String, MethodType, Module and Package entries each carry one 2-byte
                // index.
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                // A MethodHandle entry holds a kind byte and a 2-byte reference index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // The remaining tags (Integer, Float, the member refs, NameAndType, Dynamic,
                // InvokeDynamic) all carry 4 bytes.
                default: out.writeInt(in.readInt());
            }
        }
        // Access flags; the following int holds this_class and super_class together.
        out.writeShort(in.readUnsignedShort());
        out.writeInt(in.readInt());
        int interfaces = in.readUnsignedShort();
        out.writeShort(interfaces);
        out.write(in.readNBytes(2 * interfaces));
        // Table 0 is the fields and table 1 the methods; fields are always kept.
        for (int table = 0; table < 2; table++) {
            int members = in.readUnsignedShort();
            List<byte[]> kept = new ArrayList<>();
            for (int m = 0; m < members; m++) {
                ByteArrayOutputStream member = new ByteArrayOutputStream();
                DataOutputStream mo = new DataOutputStream(member);
                // Access flags, name index and descriptor index, in that order.
                mo.writeShort(in.readUnsignedShort());
                int name = in.readUnsignedShort();
                mo.writeShort(name);
                mo.writeShort(in.readUnsignedShort());
                int attributes = in.readUnsignedShort();
                mo.writeShort(attributes);
                // Attributes, including Code, are copied verbatim by their length and never
                // parsed.
                for (int a = 0; a < attributes; a++) {
                    mo.writeShort(in.readUnsignedShort());
                    int length = in.readInt();
                    mo.writeInt(length);
                    mo.write(in.readNBytes(length));
                }
                // Methods are matched by name alone, so every overload is removed: "getUser" drops
                // all getUser methods regardless of descriptor. An empty set keeps every method,
                // which turns the pass into pure renaming.
                if (table == 0 || !names.contains(utf[name])) {
                    kept.add(member.toByteArray());
                }
            }
            // The member count is rewritten to the number actually kept.
            out.writeShort(kept.size());
            for (byte[] member : kept) {
                out.write(member);
            }
        }
        // Class-level attributes follow unchanged.
        out.write(in.readAllBytes());
        return buf.toByteArray();
    }

    static String jetified(String utf) {
        // A plain substring replacement, so the prefix entry also rewrites
        // "android/support/annotation/Keep" to "androidx/annotation/Keep". The two keys do not
        // overlap, so Map.of's iteration order does not matter.
        for (Map.Entry<String, String> e : JETIFIED.entrySet()) utf = utf.replace(e.getKey(), e.getValue());
        return utf;
    }

    static List<Path> aars(String listFile) throws IOException {
        Path f = android.resolve(listFile);
        if (!Files.exists(f)) return List.of();
        // Entries are split on the platform path separator and only .aar paths are kept. A missing
        // or empty list gives no AARs.
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
                .filter(s -> s.endsWith(".aar")).map(Paths::get).collect(Collectors.toList());
    }

    static String stamp(List<Path> a, List<Path> b) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // The path lists are included, so adding, removing or reordering an AAR changes the stamp,
        // as does any edit to this program's own source.
        md.update((a + "|" + b).getBytes(StandardCharsets.UTF_8));
        md.update(Files.readAllBytes(base.resolve("tools/AndroidResources.java")));
        for (String dir : List.of("src/main/res", "src/main/assets", "src/main/AndroidManifest.xml")) {
            Path p = base.resolve(dir);
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    // Files are hashed by path, size and modification time rather than content.
                    // Sorting makes the walk order stable; walking the manifest yields just that
                    // file.
                    md.update((f + ":" + Files.size(f) + ":" + Files.getLastModifiedTime(f)).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    /** Unzips an AAR to target/android/aar/NAME and its jars' classes into classesDir, their support names jetified. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        // The directory name is the file name less ".aar", e.g. core.aar unpacks to
        // target/android/aar/core.
        Path dir = android.resolve("aar").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        deleteTree(dir);
        // unzip closes this stream in its try block.
        unzip(Files.newInputStream(aar), dir, n -> true);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // META-INF is dropped except for services entries and .kotlin_module files; everything
            // outside META-INF is kept.
            unzip(Files.newInputStream(jar), classesDir, n -> !n.startsWith("META-INF/") || n.startsWith("META-INF/services/")
                    || n.endsWith(".kotlin_module"));
        }
        return dir;
    }

    static void unzip(InputStream in, Path dir, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Skips directory entries, filtered names and any name containing "..".
                if (e.isDirectory() || !keep.test(e.getName()) || e.getName().contains("..")) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Class files are rewritten with no method names, which only renames
                // support-library references. Other entries overwrite existing files.
                if (e.getName().endsWith(".class")) Files.write(out, dropMethods(zip.readAllBytes(), Set.of()));
                else Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." attribute in the raw text. It returns null when the
        // manifest is missing or has no match.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Rewrites what aapt2 accepts and aapt v1 does not, in a library's res/. */
    static void fixLibraryResources(Path res) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        // All macros of the library are collected before any file is rewritten, so a reference
        // resolves even when its definition sits in another file. A later definition of the same
        // name wins.
        for (Path p : xmls) {
            Matcher m = macro.matcher(Files.readString(p));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Pattern styleable = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL);
        Pattern androidAttr = Pattern.compile("<attr\\s[^>]*?name=\"(android:[^\"]+)\"[^>]*?/>");
        for (Path p : xmls) {
            String s = Files.readString(p), t = s;
            // Macro definitions are removed from every file.
            t = macro.matcher(t).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet()) {
                // Only references followed by a quote or a "<" are replaced, i.e. attribute values
                // and element text. For example, @macro/m" with value @string/x becomes
                // @string/x".
                t = t.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                        .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
            }
            // Self-closing and empty <id> elements become id items. A <dimen> holding a bare
            // number, optionally with %p, becomes a fraction item, e.g. 50%p.
            t = t.replaceAll("<id name=(\"[^\"]+\")\\s*/>", "<item type=\"id\" name=$1/>")
                    .replaceAll("<id name=(\"[^\"]+\")\\s*>\\s*</id>", "<item type=\"id\" name=$1/>")
                    .replaceAll("<dimen name=(\"[^\"]+\")>([-0-9.]+%p?)</dimen>",
                            "<item type=\"dimen\" format=\"fraction\" name=$1>$2</item>");
            // Inside each declare-styleable, each self-closing android: attr is reduced to a bare
            // reference and repeats are dropped: two <attr name="android:text" format="string"/>
            // become one <attr name="android:text"/>. Other attrs stay as they are.
            Matcher m = styleable.matcher(t);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                Set<String> seen = new HashSet<>();
                Matcher a = androidAttr.matcher(m.group());
                StringBuilder block = new StringBuilder();
                while (a.find()) a.appendReplacement(block, seen.add(a.group(1))
                        ? Matcher.quoteReplacement("<attr name=\"" + a.group(1) + "\"/>") : "");
                a.appendTail(block);
                m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
            }
            m.appendTail(sb);
            t = sb.toString();
            // A file is written only when something changed, leaving the others' modification
            // times intact.
            if (!t.equals(s)) Files.writeString(p, t);
        }
    }

    /** Every id that the libraries' R.txt list, declared up front for layouts that use an @id before its +id. */
    static Path forwardIds(Collection<Path> aarDirs) throws IOException {
        Set<String> ids = new TreeSet<>();
        for (Path d : aarDirs) {
            Path r = d.resolve("R.txt");
            if (!Files.exists(r)) continue;
            for (String l : Files.readAllLines(r)) {
                String[] f = l.split(" ");
                // Only "int id name value" lines match; "int[] styleable" lines fail the first
                // field.
                if (f.length >= 3 && f[0].equals("int") && f[1].equals("id")) ids.add(f[2]);
            }
        }
        Path dir = android.resolve("fixes/res/values");
        Files.createDirectories(dir);
        // Written on every run, deduplicated and sorted by the TreeSet; with no ids the file holds
        // an empty resources element. The returned path is fixes/res, which main passes with -S.
        Files.writeString(dir.resolve("ids.xml"), "<resources>\n" + ids.stream()
                .map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        return dir.getParent();
    }

    /** An APK of the SDK 35 framework resources that API 29's framework-res.apk lacks, under their real ids. */
    static Path extraFrameworkApk(Path androidAll) throws Exception {
        Path apk = android.resolve("android-extra.apk");
        // Built once and reused until the file is deleted.
        if (Files.exists(apk)) return apk;
        Set<String> known = new HashSet<>();
        // Collects "type/name" pairs such as "string/ok" from the aapt dump of the API 29
        // framework, ignoring its exit code.
        Matcher m = Pattern.compile("android:(\\w+)/([\\w.]+):").matcher(run(List.of("aapt", "dump", "resources", FRAMEWORK), false));
        while (m.find()) known.add(m.group(1) + "/" + m.group(2));
        StringBuilder pub = new StringBuilder("<resources>\n"), values = new StringBuilder("<resources>\n");
        // A null parent makes the loader read android.R only from android-all, not from this
        // program's class path.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "color", "dimen", "drawable", "string", "integer", "bool", "id", "array")) {
                for (Field f : cl.loadClass("android.R$" + type).getFields()) {
                    int id = f.getInt(null);
                    if (!Modifier.isStatic(f.getModifiers()) || known.contains(type + "/" + f.getName())
                            || ((id >> 16) & 0xff) == 0xb7) continue;
                    String name = f.getName();
                    // Each public entry pins the name to android-all's own id, written as eight
                    // hex digits.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
                    // Each name gets a minimal definition of its type so that aapt accepts the
                    // public declaration.
                    values.append(switch (type) {
                        case "attr" -> "  <attr name=\"" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n";
                        case "color", "drawable" -> "  <" + type + " name=\"" + name + "\">#ff000000</" + type + ">\n";
                        case "dimen" -> "  <dimen name=\"" + name + "\">0dp</dimen>\n";
                        case "string" -> "  <string name=\"" + name + "\">" + name + "</string>\n";
                        case "integer" -> "  <integer name=\"" + name + "\">0</integer>\n";
                        case "bool" -> "  <bool name=\"" + name + "\">false</bool>\n";
                        case "id" -> "  <item type=\"id\" name=\"" + name + "\"/>\n";
                        default -> "  <array name=\"" + name + "\"/>\n";
                    });
                }
            }
        }
        Path dir = android.resolve("extra");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), values + "</resources>\n");
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), true);
        return apk;
    }

    /** "type name" to the value text of each symbol in an R.txt. */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (String l : Files.readAllLines(rtxt)) {
            // A limit of 4 keeps array values whole: "int[] styleable Foo { 0x1, 0x2 }" maps
            // "int[] styleable Foo" to "{ 0x1, 0x2 }". Shorter lines are ignored, and a repeated
            // key keeps its last value.
            String[] f = l.split(" ", 4);
            if (f.length == 4) out.put(f[0] + " " + f[1] + " " + f[2], f[3]);
        }
        return out;
    }

    static void writeR(Path gen, String pkg, Set<String> wanted, Map<String, String> symbols) throws IOException {
        // Keyed by resource kind; the TreeMap sorts the nested classes.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : wanted) {
            String value = symbols.get(key);
            if (value == null) continue; // listed by a library but not in the merged table
            // f[0] is the Java type, f[1] the nested class and f[2] the field name. "int string
            // app_name" becomes field app_name of type int in class string.
            String[] f = key.split(" ");
            types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ").append(f[0])
                    .append(' ').append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((t, body) -> sb.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
        // For package a.b the file is gen/a/b/R.java.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("}\n").toString());
    }

    static String run(List<String> cmd, boolean check) throws Exception {
        // stderr is merged into stdout and read to the end before waitFor, so a full pipe cannot
        // stall the child.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // With check false, output is returned whatever the exit code. On failure the output is
        // printed without lines containing the two filtered texts, and the exception names only
        // the first two words, e.g. "failed: aapt package".
        if (p.waitFor() != 0 && check) {
            System.err.println(out.lines().filter(l -> !l.contains("ResourceType") && !l.contains("Package not found for resource #0101"))
                    .collect(Collectors.joining("\n")));
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
        }
        return out;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Sorted in reverse so children are deleted before their parent directories; a missing
            // directory is a no-op.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
