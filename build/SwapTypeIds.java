/*
 * Rewrites a built APK in place, then patches the generated R.java sources, so that resource ids
 * of package 0x7f with type byte A and type byte B trade places. main copies each zip entry into a
 * sibling .tmp file. On the way, resources.arsc goes to table and binary XML entries go to xml;
 * both edit the wrapped little-endian buffer before the entry is written. table hands package 0x7f
 * chunks to pkg, pkg renumbers type chunks and passes them to type, and type and xml send every
 * stored id through swap or value. The arguments must be the APK path and the sources directory,
 * in that order.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step (JDK only): Debian's aapt always gives the app's attr type the id 0x01, while the
 * hand-kept androidx.cardview.R expects attr at 0x03. This swaps the type ids 0x01 and 0x03 of
 * package 0x7f everywhere aapt wrote them: in the packed resources.arsc (type chunks, type-name
 * pool, style parents, map keys, reference values), in the compiled XML files (attribute-id map
 * and typed values) and in the generated R.java files.
 *
 * Usage: java build/SwapTypeIds.java APK GENERATED_SOURCES_DIR
 */
public class SwapTypeIds {
    /**
     * The two type bytes that trade places; swap, pkg and the R.java replacement all read them.
     */
    static final int A = 0x01, B = 0x03;

    public static void main(String[] args) throws IOException {
        Path apk = Path.of(args[0]);
        Path out = Path.of(args[0] + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile());
             ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                byte[] data;
                try (InputStream in = zip.getInputStream(e)) {
                    data = in.readAllBytes();
                }
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                // Only resources.arsc and .xml entries whose first short is 0x0003 are edited;
                // every other entry is copied byte for byte. The length check keeps the header
                // reads inside the data.
                if (e.getName().equals("resources.arsc")) {
                    table(b);
                } else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) {
                    xml(b);
                }
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                // A STORED entry must carry its size, compressed size and CRC before putNextEntry,
                // because the stream writes no data descriptor for it. These are recomputed from
                // the edited bytes, while DEFLATED entries get theirs from ZipOutputStream.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                zos.putNextEntry(n);
                zos.write(data);
                zos.closeEntry();
            }
        }
        // The original file is replaced only after the try block has closed both zip files, so a
        // failure during the copy leaves the APK as it was.
        Files.move(out, apk, StandardCopyOption.REPLACE_EXISTING);

        // Matches literal ids such as 0x7f010004, which becomes 0x7f030004, and 0x7f030004, which
        // becomes 0x7f010004; only lowercase hex digits match.
        Pattern id = Pattern.compile("0x7f0([13])([0-9a-f]{4})");
        List<Path> rFiles;
        try (Stream<Path> s = Files.walk(Path.of(args[1]))) {
            rFiles = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList());
        }
        for (Path r : rFiles) {
            Matcher m = id.matcher(Files.readString(r, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // All matches are replaced in one pass over the original text, so an id that has just
            // been swapped is never swapped back.
            while (m.find()) {
                m.appendReplacement(sb, "0x7f0" + (m.group(1).equals("1") ? B : A) + m.group(2));
            }
            m.appendTail(sb);
            Files.writeString(r, sb.toString(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Touches only package 0x7f and flips bits 16 to 23 between A and B. For example, 0x7f01000a
     * becomes 0x7f03000a, while 0x01010000 or 0x7f02000a come back unchanged.
     */
    static int swap(int v) {
        if ((v >>> 24) != 0x7f) return v;
        int t = (v >>> 16) & 0xff;
        if (t == A) return (v & 0xff00ffff) | (B << 16);
        if (t == B) return (v & 0xff00ffff) | (A << 16);
        return v;
    }

    /** A Res_value at p: remaps references and attribute references. */
    static void value(ByteBuffer b, int p) {
        // Byte 3 of a Res_value is its data type. Only reference (0x01), attribute (0x02) and
        // their dynamic forms (0x07, 0x08) hold an id in the 4-byte data at p+4; strings, integers
        // and the other types are left alone.
        int type = b.get(p + 3) & 0xff;
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) {
            b.putInt(p + 4, swap(b.getInt(p + 4)));
        }
    }

    static void swapInt(ByteBuffer b, int p) {
        b.putInt(p, swap(b.getInt(p)));
    }

    static void table(ByteBuffer b) {
        // Walks the chunks from the end of the table header (its size is at offset 2) to the total
        // size at offset 4, stepping by each chunk's own size. Only package chunks (0x0200) with
        // id 0x7f are rewritten.
        int end = b.getInt(4);
        for (int p = b.getShort(2) & 0xffff; p < end; p += b.getInt(p + 4)) {
            if (b.getShort(p) == 0x0200 && b.getInt(p + 8) == 0x7f) pkg(b, p);
        }
    }

    static void pkg(ByteBuffer b, int start) {
        // The package header holds an 8-byte chunk header, a 4-byte id and a 256-byte name, and
        // then the offset of the type-string pool.
        int typeStrings = start + b.getInt(start + 8 + 4 + 256);
        // The string offsets follow the pool header, and entry i names type id i+1. Swapping
        // entries A-1 and B-1 therefore makes type 1 read the name that type 3 had, and type 3 the
        // name type 1 had.
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        int first = b.getInt(offsets + 4 * (A - 1));
        b.putInt(offsets + 4 * (A - 1), b.getInt(offsets + 4 * (B - 1)));
        b.putInt(offsets + 4 * (B - 1), first);

        int end = start + b.getInt(start + 4);
        for (int p = start + (b.getShort(start + 2) & 0xffff); p < end; p += b.getInt(p + 4)) {
            int chunk = b.getShort(p) & 0xffff;
            // Type spec (0x0202) and type (0x0201) chunks both keep their type id in byte 8, which
            // is renumbered here. Only type chunks hold entries, so only they are passed to type.
            if (chunk == 0x0202 || chunk == 0x0201) {
                int t = b.get(p + 8) & 0xff;
                b.put(p + 8, (byte) (t == A ? B : t == B ? A : t));
            }
            if (chunk == 0x0201) type(b, p);
        }
    }

    static void type(ByteBuffer b, int p) {
        // Reads the entry count at offset 12 and the start of the entries at offset 16; the table
        // of 4-byte entry offsets follows the chunk header. An offset of -1 marks an absent entry.
        int count = b.getInt(p + 12);
        int entries = p + b.getInt(p + 16);
        int offsets = p + (b.getShort(p + 2) & 0xffff);
        for (int i = 0; i < count; i++) {
            int off = b.getInt(offsets + 4 * i);
            if (off == -1) continue;
            int e = entries + off;
            int size = b.getShort(e) & 0xffff;
            // Flag 0x0001 marks a map entry: its parent id is at e+8, its count at e+12, and then
            // come count 12-byte pairs of a key id and an 8-byte Res_value. A plain entry has one
            // Res_value right after its header.
            if ((b.getShort(e + 2) & 0x0001) != 0) {
                swapInt(b, e + 8);
                int n = b.getInt(e + 12);
                for (int k = 0, m = e + size; k < n; k++, m += 12) {
                    swapInt(b, m);
                    value(b, m + 4);
                }
            } else {
                value(b, e + size);
            }
        }
    }

    static void xml(ByteBuffer b) {
        int end = b.getInt(4);
        for (int p = b.getShort(2) & 0xffff; p < end; p += b.getInt(p + 4)) {
            int chunk = b.getShort(p) & 0xffff;
            int header = b.getShort(p + 2) & 0xffff;
            // A resource map (0x0180) is a bare array of 4-byte attribute ids running to the end
            // of the chunk, and each one is swapped.
            if (chunk == 0x0180) {
                for (int q = p + header; q < p + b.getInt(p + 4); q += 4) swapInt(b, q);
            } else if (chunk == 0x0102) {
                int ext = p + header;
                // A start-element chunk (0x0102) stores its attribute start, size and count at
                // offsets 8, 10 and 12 of its extension. Each attribute's typed value sits 12
                // bytes into the attribute.
                int attrStart = b.getShort(ext + 8) & 0xffff;
                int attrSize = b.getShort(ext + 10) & 0xffff;
                int attrCount = b.getShort(ext + 12) & 0xffff;
                for (int k = 0; k < attrCount; k++) value(b, ext + attrStart + k * attrSize + 12);
            } else if (chunk == 0x0104) {
                // A CDATA chunk (0x0104) keeps its typed value after a 4-byte string index.
                value(b, p + header + 4);
            }
        }
    }
}
