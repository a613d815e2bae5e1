// Replacement of the app's server for tests and the start: the CV that api/Employee/DownloadCv builds, written
// with PDFBox (A4 pages of text in the standard Type 1 fonts, one template's colours and fonts).
package com.sy.forsa.server;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class CvPdf {

    private static final float WIDTH = PDRectangle.A4.getWidth();
    private static final float HEIGHT = PDRectangle.A4.getHeight();
    private static final float MARGIN = 50;
    private static final Color GREY = new Color(0x4D4D4D);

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
     * One look of the CV: its fonts and the colour of the name and headings.
     */
    public static class Template {
        final int cvType;
        final String name;
        final Standard14Fonts.FontName font;
        final Standard14Fonts.FontName boldFont;
        /**
         * The name on a band of the colour across the top, instead of coloured text.
         */
        final boolean band;
        final int rgb;

        Template(int cvType, String name, Standard14Fonts.FontName font, Standard14Fonts.FontName boldFont, int rgb,
                 boolean band) {
            this.cvType = cvType;
            this.name = name;
            this.font = font;
            this.boldFont = boldFont;
            this.rgb = rgb;
            this.band = band;
        }
    }

    private final Color colour;
    private final PDDocument document = new PDDocument();
    private final PDType1Font font;
    private final PDType1Font boldFont;
    private PDPageContentStream page;
    private float y;

    public CvPdf(Template template, String title, String subtitle) {
        colour = new Color(template.rgb);
        font = new PDType1Font(template.font);
        boldFont = new PDType1Font(template.boldFont);
        try {
            newPage();
            if (template.band) {
                page.setNonStrokingColor(colour);
                page.addRect(0, HEIGHT - 110, WIDTH, 110);
                page.fill();
                text(title, true, 24, Color.WHITE, MARGIN, HEIGHT - 60);
                text(subtitle, false, 11, Color.WHITE, MARGIN, HEIGHT - 85);
                y = HEIGHT - 140;
            } else {
                text(title, true, 24, colour, MARGIN, y - 24);
                text(subtitle, false, 11, GREY, MARGIN, y - 44);
                page.setStrokingColor(colour);
                page.setLineWidth(1.5f);
                page.moveTo(MARGIN, y - 56);
                page.lineTo(WIDTH - MARGIN, y - 56);
                page.stroke();
                y -= 80;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void heading(String text) {
        space(40);
        y -= 8;
        text(text, true, 14, colour, MARGIN, y - 14);
        y -= 22;
    }

    public void line(String text, boolean bold) {
        for (String part : wrap(text, 11)) {
            space(16);
            text(part, bold, 11, Color.BLACK, MARGIN, y - 11);
            y -= 15;
        }
    }

    public void gap() {
        y -= 6;
    }

    public byte[] bytes() {
        try (PDDocument done = document) {
            page.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            done.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void newPage() throws IOException {
        if (page != null) {
            page.close();
        }
        PDPage next = new PDPage(PDRectangle.A4);
        document.addPage(next);
        page = new PDPageContentStream(document, next);
        y = HEIGHT - MARGIN;
    }

    private void space(float needed) {
        if (y - needed < MARGIN) {
            try {
                newPage();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void text(String text, boolean bold, float size, Color colour, float x, float baseline) {
        try {
            page.beginText();
            page.setNonStrokingColor(colour);
            page.setFont(bold ? boldFont : font, size);
            page.newLineAtOffset(x, baseline);
            page.showText(latin(text));
            page.endText();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
}
