// Stand-in for the utility's REST backend, which can't be had: writes a minimal valid one-page PDF
// (Helvetica, WinAnsi text) for invoices and payment receipts.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

final class Pdf {
    private static final Charset WIN_ANSI = Charset.forName("windows-1252");

    private Pdf() {
    }

    static byte[] page(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 790 Td (").append(escape(title)).append(") Tj /F1 11 Tf 16 TL T* T*");
        for (String line : lines) text.append(" (").append(escape(line)).append(") Tj T*");
        byte[] stream = text.append(" ET").toString().getBytes(WIN_ANSI);

        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                null};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n");
            if (objects[i] != null) {
                write(out, objects[i] + "\n");
            } else {
                write(out, "<< /Length " + stream.length + " >>\nstream\n");
                out.write(stream, 0, stream.length);
                write(out, "\nendstream\n");
            }
            write(out, "endobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(WIN_ANSI);
        out.write(b, 0, b.length);
    }
}
