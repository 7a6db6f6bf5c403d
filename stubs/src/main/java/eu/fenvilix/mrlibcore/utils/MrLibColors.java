// Stand-in for the core library's colours, written from its callers: &-codes and {#rrggbb>}text{#rrggbb<}
// gradients become the server's colour codes.
package eu.fenvilix.mrlibcore.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MrLibColors {
    private static final Pattern GRADIENT = Pattern.compile("\\{#([0-9a-fA-F]{6})>}(.*?)\\{#([0-9a-fA-F]{6})<}");
    private static final Pattern FORMAT = Pattern.compile("&([k-orK-OR])");

    private MrLibColors() {
    }

    public static String colorize(String text) {
        if (text == null) return null;
        Matcher m = GRADIENT.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String gradient = gradient(m.group(2), Integer.parseInt(m.group(1), 16), Integer.parseInt(m.group(3), 16));
            m.appendReplacement(sb, Matcher.quoteReplacement(gradient));
        }
        m.appendTail(sb);
        return sb.toString().replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }

    /** One hex colour per character; the format codes in the text follow each colour, since a colour resets them. */
    private static String gradient(String text, int from, int to) {
        StringBuilder formats = new StringBuilder();
        Matcher f = FORMAT.matcher(text);
        while (f.find()) formats.append('&').append(f.group(1));
        String plain = FORMAT.matcher(text).replaceAll("");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            double t = plain.length() == 1 ? 0 : (double) i / (plain.length() - 1);
            int rgb = 0;
            for (int shift = 0; shift <= 16; shift += 8) {
                int a = (from >> shift) & 0xFF;
                int b = (to >> shift) & 0xFF;
                rgb |= (int) Math.round(a + (b - a) * t) << shift;
            }
            out.append("\u00a7x");
            for (char c : String.format("%06x", rgb).toCharArray()) out.append('\u00a7').append(c);
            out.append(formats).append(plain.charAt(i));
        }
        return out.toString();
    }
}
