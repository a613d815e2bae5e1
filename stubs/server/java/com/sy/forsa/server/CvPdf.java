// Replacement of the app's server for tests and the start: a small PDF 1.4 writer for the CV that
// api/Employee/DownloadCv builds (A4 pages of text in the standard Type 1 fonts, one template's colours and fonts).
package com.sy.forsa.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CvPdf {

    private static final float WIDTH = 595;
    private static final float HEIGHT = 842;
    private static final float MARGIN = 50;

    /**
     * Arabic letters as Latin ones, for text the standard fonts cannot show.
     */
    private static final String[][] ARABIC = {
            {"ا", "a"}, {"أ", "a"}, {"إ", "i"}, {"آ", "a"}, {"ء", "'"}, {"ؤ", "u'"}, {"ئ", "i'"}, {"ب", "b"},
            {"ت", "t"}, {"ث", "th"}, {"ج", "j"}, {"ح", "h"}, {"خ", "kh"}, {"د", "d"}, {"ذ", "dh"}, {"ر", "r"},
            {"ز", "z"}, {"س", "s"}, {"ش", "sh"}, {"ص", "s"}, {"ض", "d"}, {"ط", "t"}, {"ظ", "z"}, {"ع", "'"},
            {"غ", "gh"}, {"ف", "f"}, {"ق", "q"}, {"ك", "k"}, {"ل", "l"}, {"م", "m"}, {"ن", "n"}, {"ه", "h"},
            {"ة", "a"}, {"و", "w"}, {"ي", "y"}, {"ى", "a"}, {"،", ","}, {"؟", "?"}, {"٠", "0"}, {"١", "1"},
            {"٢", "2"}, {"٣", "3"}, {"٤", "4"}, {"٥", "5"}, {"٦", "6"}, {"٧", "7"}, {"٨", "8"}, {"٩", "9"}};

    /**
     * One look of the CV: its fonts and the colour of the name and headings ("r g b", 0..1).
     */
    public static class Template {
        final int cvType;
        final String name;
        final String font;
        final String boldFont;
        final String colour;
        /**
         * The name on a band of the colour across the top, instead of coloured text.
         */
        final boolean band;
        final int rgb;

        Template(int cvType, String name, String font, String boldFont, int rgb, boolean band) {
            this.cvType = cvType;
            this.name = name;
            this.font = font;
            this.boldFont = boldFont;
            this.rgb = rgb;
            this.band = band;
            this.colour = String.format(Locale.ROOT, "%.3f %.3f %.3f", ((rgb >> 16) & 0xff) / 255f,
                    ((rgb >> 8) & 0xff) / 255f, (rgb & 0xff) / 255f);
        }
    }

    private final Template template;
    private final List<StringBuilder> pages = new ArrayList<>();
    private StringBuilder page;
    private float y;

    public CvPdf(Template template, String title, String subtitle) {
        this.template = template;
        newPage();
        if (template.band) {
            page.append(template.colour).append(" rg 0 ").append(fmt(HEIGHT - 110)).append(' ')
                    .append(fmt(WIDTH)).append(" 110 re f\n");
            text(title, true, 24, "1 1 1", MARGIN, HEIGHT - 60);
            text(subtitle, false, 11, "1 1 1", MARGIN, HEIGHT - 85);
            y = HEIGHT - 140;
        } else {
            text(title, true, 24, template.colour, MARGIN, y - 24);
            text(subtitle, false, 11, "0.3 0.3 0.3", MARGIN, y - 44);
            page.append(template.colour).append(" RG 1.5 w ").append(fmt(MARGIN)).append(' ').append(fmt(y - 56))
                    .append(" m ").append(fmt(WIDTH - MARGIN)).append(' ').append(fmt(y - 56)).append(" l S\n");
            y -= 80;
        }
    }

    public void heading(String text) {
        space(40);
        y -= 8;
        text(text, true, 14, template.colour, MARGIN, y - 14);
        y -= 22;
    }

    public void line(String text, boolean bold) {
        for (String part : wrap(text, 11)) {
            space(16);
            text(part, bold, 11, "0 0 0", MARGIN, y - 11);
            y -= 15;
        }
    }

    public void gap() {
        y -= 6;
    }

    public byte[] bytes() {
        List<String> objects = new ArrayList<>();
        int pageCount = pages.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pageCount; i++) {
            kids.append(5 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pageCount + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /" + template.font + " /Encoding /WinAnsiEncoding >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /" + template.boldFont
                + " /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pageCount; i++) {
            String content = pages.get(i).toString();
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + fmt(WIDTH) + " " + fmt(HEIGHT)
                    + "] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents " + (6 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                    + content + "endstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private void newPage() {
        page = new StringBuilder();
        pages.add(page);
        y = HEIGHT - MARGIN;
    }

    private void space(float needed) {
        if (y - needed < MARGIN) {
            newPage();
        }
    }

    private void text(String text, boolean bold, float size, String colour, float x, float baseline) {
        page.append("BT ").append(colour).append(" rg /").append(bold ? "F2 " : "F1 ").append(fmt(size))
                .append(" Tf ").append(fmt(x)).append(' ').append(fmt(baseline)).append(" Td (")
                .append(escape(latin(text))).append(") Tj ET\n");
    }

    /**
     * Lines of at most as many characters as fit the page at about half an em each.
     */
    private static List<String> wrap(String text, float size) {
        int max = (int) ((WIDTH - 2 * MARGIN) / (size * 0.5f));
        List<String> lines = new ArrayList<>();
        for (String paragraph : latin(text).split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                while (word.length() > max) {
                    lines.add(word.substring(0, max));
                    word = word.substring(max);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * The text in Latin-1 (what WinAnsiEncoding shows): Arabic letters transliterated, other characters as '?'.
     */
    static String latin(String text) {
        String result = text == null ? "" : text.replace("\r", "").replace("\t", " ");
        for (String[] letter : ARABIC) {
            result = result.replace(letter[0], letter[1]);
        }
        StringBuilder latin = new StringBuilder();
        for (char c : result.toCharArray()) {
            if (c == '\n' || (c >= 32 && c < 127) || (c >= 160 && c <= 255)) {
                latin.append(c);
            } else if (c >= 0x064B && c <= 0x0652) {
                // Arabic vowel marks: dropped
                continue;
            } else {
                latin.append('?');
            }
        }
        return latin.toString();
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c > 126) {
                escaped.append(String.format(Locale.ROOT, "\\%03o", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static String fmt(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format(Locale.ROOT, "%.2f", value);
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
