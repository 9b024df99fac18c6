// Build step run by Maven (exec-maven-plugin): puts the AARs' classes on the class paths and
// compiles the app's and the libraries' resources with Debian's aapt into the package that
// Robolectric loads.
//   java tools/AndroidPrep.java main   -> target/aars/main/*.aar into target/classes, res + R
//   java tools/AndroidPrep.java test   -> target/aars/test/*.aar into target/test-classes
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Turns the AAR archives under target/aars into inputs for the build. Their class jars are
 * unpacked over a class output directory. In main mode, their res trees are also extracted with
 * values files rewritten, and their manifest packages are collected. Main mode then runs aapt over
 * a copy of the app's res plus each extracted res tree in sorted archive order, and splits
 * src/main/java into two trees for kapt. The dedupe argument is a separate later pass that relies
 * on kaptSources having filled committed-factories.
 */
public class AndroidPrep {
    static final Path TARGET = Paths.get("target");

    public static void main(String[] args) throws Exception {
        // dedupe needs no archives, so it is checked first; any other argument than main reads
        // target/aars/<arg> and only unpacks classes.
        if (args[0].equals("dedupe")) { dedupe(); return; }
        boolean main = args[0].equals("main");
        Path classes = TARGET.resolve(main ? "classes" : "test-classes");
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        File[] aars = TARGET.resolve("aars/" + args[0]).toFile().listFiles();
        // Sorting fixes which archive's class file wins when two contain the same entry, and the
        // order of -S directories and packages given to aapt.
        Arrays.sort(aars);
        for (File aar : aars) {
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Every jar is merged into one directory with REPLACE_EXISTING, so a duplicate
                    // entry ends as the copy from the later archive.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (main && n.startsWith("res/") && !e.isDirectory()) {
                        Path out = TARGET.resolve("aar-res/" + aar.getName() + "/" + n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // The prefix also matches qualified folders such as values-v21; all other
                        // resources are copied byte for byte.
                        if (n.startsWith("res/values")) data = filterValues(new String(data, "UTF-8")).getBytes("UTF-8");
                        Files.write(out, data);
                    } else if (main && n.equals("AndroidManifest.xml")) {
                        // The package is taken by regex rather than by XML parsing; without a
                        // match pkg stays null.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
            // packages and resDirs stay in step, with index i of each belonging to the same
            // archive; an archive without res adds to neither.
            Path res = TARGET.resolve("aar-res/" + aar.getName() + "/res");
            if (main && Files.isDirectory(res)) { resDirs.add(res); packages.add(pkg); }
        }
        if (main) { aapt(packages, resDirs); kaptSources(); }
    }

    // Dagger writes module factories again even where the project commits them, so kapt reads a
    // copy of the sources without those (target/kapt-src), the committed ones are compiled from
    // target/committed-factories, and the copies Dagger writes are dropped after it ran.
    static void kaptSources() throws IOException {
        // Each regular file lands in exactly one tree with its relative path kept, e.g.
        // a/b/X_ProvideFactory.java goes to target/committed-factories/a/b/X_ProvideFactory.java.
        Path src = Paths.get("src/main/java");
        try (var files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String dir = f.toString().endsWith("_ProvideFactory.java") ? "committed-factories" : "kapt-src";
                Path out = TARGET.resolve(dir).resolve(src.relativize(f).toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void dedupe() throws IOException {
        // Each file's relative path in committed-factories names the generated copy to remove;
        // deleteIfExists makes absent copies harmless, so the pass can repeat.
        Path src = TARGET.resolve("committed-factories"), gen = TARGET.resolve("generated-sources/kapt/compile");
        try (var files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Files.deleteIfExists(gen.resolve(src.relativize(f).toString()));
            }
        }
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        // Files.copy reads the ZipInputStream only to the end of the current entry, so each
        // entry's bytes go to its own file.
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Jar manifests are skipped so they do not overwrite one another in the class
            // directory; createDirectories makes folders, so directory entries are not needed.
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // Debian's aapt reads neither <id name="x"/> nor attributes newer than its framework.
    static String filterValues(String xml) {
        // The first rewrite turns <id name="x"/> into the equivalent <item name="x" type="id"/>;
        // the second drops only the self-closing android:lStar declaration.
        return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>")
                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
    }

    /**
     * Maps a values element to the resource type it declares; both array kinds share type array,
     * and unlisted elements such as attr are ignored unless they are item.
     */
    static final Map<String, String> VALUE_TYPES = Map.of("string", "string", "color", "color", "dimen", "dimen",
            "bool", "bool", "integer", "integer", "fraction", "fraction", "style", "style", "plurals", "plurals",
            "string-array", "array", "integer-array", "array");

    // aapt puts every type without a pinned id into the free type ids from 1 on, and type 1 must be
    // attr; the committed R pins attr at 4. So one resource of every other type is pinned too, at a
    // free type id above 1, on a copy of the app's res.
    static Path pinAllTypes(List<Path> resDirs) throws IOException {
        Path appRes = TARGET.resolve("app-res");
        Path pub = appRes.resolve("values/public.xml");
        try (var files = Files.walk(Paths.get("src/main/res"))) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path out = appRes.resolve(Paths.get("src/main/res").relativize(f).toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        String pins = Files.readString(pub);
        // Type id 1 is reserved for attr up front, so new pins start at 2 and skip every type id
        // public.xml already uses.
        Set<Integer> usedIds = new HashSet<>(List.of(1));
        Set<String> pinned = new HashSet<>();
        // Only the type byte of a pin is read: for 0x7f040012 the group is 04, so type 4 counts as
        // used and that type name as pinned.
        Matcher pm = Pattern.compile("type=\"(\\w+)\" name=\"[^\"]+\" id=\"0x7f(\\w\\w)").matcher(pins);
        while (pm.find()) { pinned.add(pm.group(1)); usedIds.add(Integer.parseInt(pm.group(2), 16)); }
        Map<String, String> firstOfType = new TreeMap<>();
        List<Path> all = new ArrayList<>(resDirs);
        // The app copy goes first so that, through putIfAbsent, an app resource wins over a
        // library one as the representative of its type.
        all.add(0, appRes);
        Pattern value = Pattern.compile("<([\\w-]+) ([^>]*?)name=\"([^\"]+)\"([^>]*)>");
        for (Path dir : all) {
            for (File d : dir.toFile().listFiles()) {
                // The type is the folder name before its first qualifier, e.g. drawable-hdpi gives
                // drawable; a file resource's name is its file name up to the first dot.
                String type = d.getName().split("-")[0];
                for (File f : d.listFiles()) {
                    if (!type.equals("values")) {
                        firstOfType.putIfAbsent(type, f.getName().substring(0, f.getName().indexOf('.')));
                        continue;
                    }
                    Matcher m = value.matcher(Files.readString(f.toPath()));
                    while (m.find()) {
                        Matcher t = Pattern.compile("type=\"(\\w+)\"").matcher(m.group(2) + m.group(4));
                        // An item takes its type from its type attribute, other elements from
                        // VALUE_TYPES; null types and names with a colon, which belong to another
                        // package, are skipped.
                        String vt = m.group(1).equals("item") ? (t.find() ? t.group(1) : null) : VALUE_TYPES.get(m.group(1));
                        if (vt != null && !m.group(3).contains(":")) firstOfType.putIfAbsent(vt, m.group(3));
                    }
                }
            }
        }
        StringBuilder extra = new StringBuilder();
        // Example: with attr pinned at 4, used ids are {1,4}; unpinned types in alphabetical order
        // get 2, 3, then 5, each written as 0x7fTT0000.
        int next = 2;
        for (var e : firstOfType.entrySet()) {
            if (pinned.contains(e.getKey())) continue;
            while (usedIds.contains(next)) next++;
            extra.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\" />%n", e.getKey(), e.getValue(), next++));
        }
        // The pins go before the closing tag of the copy's public.xml; src/main/res itself is left
        // unchanged.
        Files.writeString(pub, pins.replace("</resources>", extra + "</resources>"));
        return appRes;
    }

    static void aapt(List<String> packages, List<Path> resDirs) throws Exception {
        Path gen = TARGET.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        Files.createDirectories(TARGET.resolve("aapt"));
        // This must run before aapt so aapt reads the extended public.xml from the copy.
        Path appRes = pinAllTypes(resDirs);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", appRes.toString()));
        // Library res directories come after the app's, and --auto-add-overlay lets them add
        // resources the app does not define.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // --extra-packages has aapt also write an R class for each collected library package into
        // gen, and the text symbols go to target/aapt.
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                "--extra-packages", String.join(":", packages), "--output-text-symbols", "target/aapt",
                "-F", "target/aapt/resources.ap_"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before any R file is deleted or the config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The committed R classes stay the R classes of their packages.
        Files.deleteIfExists(gen.resolve("com/eldetor/app/R.java"));
        Files.deleteIfExists(gen.resolve("androidx/recyclerview/R.java"));
        // The file sits on the test class path and points Robolectric at the manifest and packaged
        // resources by absolute path, taking the working directory as project root.
        Path cfg = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        String base = Paths.get("").toAbsolutePath().toString();
        Files.writeString(cfg, "android_merged_manifest=" + base + "/src/main/AndroidManifest.xml\n"
                + "android_resource_apk=" + base + "/target/aapt/resources.ap_\n"
                + "android_custom_package=com.eldetor.app\n");
    }
}
