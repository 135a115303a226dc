import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Build-time packer: turns the plain-text sources under src/main/res into the container files
 * Toolkit reads (r1..r14, l<lang>_0, p). Run by Maven in generate-resources:
 * java ResPack.java ResourceIDs.java resDir outDir
 *
 * *.res lines: "ID[,ID...] KIND args", a line starting with white space continues the one above.
 * Lines starting with # are comments. ID is a number or a ResourceIDs name. KINDs:
 *   png W H [C]  a blank PNG of W x H, transparent or filled with the ARGB colour C (hex)
 *   s16 v ...    big-endian 16-bit numbers; a ResourceIDs name gives two (high, low half)
 *   utf text     one writeUTF string (\n is a line break)
 *   hex bytes    raw bytes
 * l<k>.txt and l<k>-part.txt lines: "ID text" (one writeUTF string a chunk, all into file l<k>_0).
 * p.txt lines: "index value" (file p: byte index, writeUTF value).
 * Every ResourceIDs ID gets its chunk; chunks nothing defines are empty.
 */
public class ResPack {
    static Map<String, Integer> ids = new HashMap<>();

    public static void main(String[] a) throws Exception {
        String src = new String(Files.readAllBytes(new File(a[0]).toPath()), StandardCharsets.UTF_8);
        src = src.substring(src.indexOf("RESOURCE_IDs_BEGINS"), src.indexOf("RESOURCE_IDs_ENDS"));
        Matcher m = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(-\\s*1|0x[0-9A-Fa-f]+|\\d+)\\s*;").matcher(src);
        Map<Integer, TreeMap<Integer, byte[]>> files = new TreeMap<>();
        while (m.find()) {
            if (m.group(1).startsWith("NUMBER_OF_")) continue;
            int v = number(m.group(2).replaceAll("\\s", ""));
            ids.put(m.group(1), v);
            if (v >= 0) files.computeIfAbsent(v >>> 16, k -> new TreeMap<>()).put(v & 0xFFFF, new byte[0]);
        }
        File res = new File(a[1]), out = new File(a[2]);
        out.mkdirs();
        File[] list = res.listFiles();
        Arrays.sort(list);
        Map<Integer, String> defined = new HashMap<>();
        Map<String, TreeMap<Integer, byte[]>> langs = new TreeMap<>();
        for (File f : list) {
            String name = f.getName();
            if (name.endsWith(".res")) {
                for (String[] e : entries(f)) {
                    byte[] data = chunk(e[1], e[2], f + ": " + e[0]);
                    for (String id : e[0].split(",")) {
                        int v = value(id);
                        if (defined.put(v, e[0]) != null) throw new IOException(f + ": " + id + " defined twice");
                        files.computeIfAbsent(v >>> 16, k -> new TreeMap<>()).put(v & 0xFFFF, data);
                    }
                }
            } else if (name.matches("l\\d+(-\\w+)?\\.txt")) {
                String lang = name.replaceAll("(-\\w+)?\\.txt", "_0");
                TreeMap<Integer, byte[]> texts = langs.computeIfAbsent(lang, k -> new TreeMap<>());
                for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    if (line.trim().length() == 0 || line.startsWith("#")) continue;
                    int sp = line.indexOf(' ');
                    String t = sp < 0 ? "" : line.substring(sp + 1);
                    if (texts.put(Integer.parseInt(line.substring(0, sp < 0 ? line.length() : sp)), utf(t)) != null)
                        throw new IOException(f + ": text " + line + " defined twice");
                }
            } else if (name.equals("p.txt")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(b);
                for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    if (line.trim().length() == 0 || line.startsWith("#")) continue;
                    String[] kv = line.split(" ", 2);
                    d.writeByte(Integer.parseInt(kv[0]));
                    d.writeUTF(kv[1]);
                }
                Files.write(new File(out, "p").toPath(), b.toByteArray());
            }
        }
        for (Map.Entry<String, TreeMap<Integer, byte[]>> e : langs.entrySet())
            write(new File(out, e.getKey()), e.getValue());
        for (Map.Entry<Integer, TreeMap<Integer, byte[]>> e : files.entrySet())
            write(new File(out, "r" + e.getKey()), e.getValue());
    }

    /** Reads "ID KIND args" entries, joining continuation lines. */
    static List<String[]> entries(File f) throws IOException {
        List<String[]> r = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            String body = line;
            if (body.trim().length() == 0 || body.trim().startsWith("#")) continue;
            if (Character.isWhitespace(body.charAt(0))) {
                String[] last = r.get(r.size() - 1);
                last[2] = last[2] + " " + body.trim();
                continue;
            }
            String[] p = body.trim().split("\\s+", 3);
            r.add(new String[] { p[0], p[1], p.length > 2 ? p[2] : "" });
        }
        return r;
    }

    static byte[] chunk(String kind, String args, String where) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        String[] t = args.trim().length() == 0 ? new String[0] : args.trim().split("\\s+");
        switch (kind) {
            case "png":
                BufferedImage img = new BufferedImage(number(t[0]), number(t[1]), BufferedImage.TYPE_INT_ARGB);
                if (t.length > 2)
                    for (int y = 0; y < img.getHeight(); y++)
                        for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, (int) Long.parseLong(t[2], 16));
                ImageIO.write(img, "png", b);
                break;
            case "s16":
                for (String s : t) {
                    if (Character.isLetter(s.charAt(0))) {
                        int v = value(s);
                        d.writeShort(v >>> 16);
                        d.writeShort(v & 0xFFFF);
                    } else d.writeShort(number(s));
                }
                break;
            case "utf":
                return utf(args);
            case "hex":
                for (String s : args.replaceAll("\\s", "").split("(?<=\\G..)"))
                    if (s.length() > 0) d.writeByte(Integer.parseInt(s, 16));
                break;
            default:
                throw new IOException(where + ": unknown kind " + kind);
        }
        return b.toByteArray();
    }

    static byte[] utf(String s) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        new DataOutputStream(b).writeUTF(s.replace("\\n", "\n"));
        return b.toByteArray();
    }

    static int value(String s) throws IOException {
        if (Character.isLetter(s.charAt(0))) {
            Integer v = ids.get(s);
            if (v == null || v < 0) throw new IOException("no resource ID " + s);
            return v;
        }
        return number(s);
    }

    static int number(String s) {
        return s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
    }

    /** The container: int total length, int chunk count, int offsets, then the chunks. */
    static void write(File f, TreeMap<Integer, byte[]> chunks) throws IOException {
        int n = chunks.lastKey() + 1, len = 8 + 4 * n;
        byte[][] c = new byte[n][];
        for (int i = 0; i < n; i++) {
            c[i] = chunks.containsKey(i) ? chunks.get(i) : new byte[0];
            len += c[i].length;
        }
        DataOutputStream d = new DataOutputStream(new FileOutputStream(f));
        d.writeInt(len);
        d.writeInt(n);
        int off = 8 + 4 * n;
        for (int i = 0; i < n; i++) {
            d.writeInt(off);
            off += c[i].length;
        }
        for (int i = 0; i < n; i++) d.write(c[i]);
        d.close();
    }
}
