/*
 * The app's SQL file reader: splits an SQL asset into its statements, in order, for
 * DatabaseOpenHelper to run one by one.
 */
package com.landaria.playwhatfree.database;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class SqlScriptReader {

    private SqlScriptReader() {
    }

    /**
     * A ';' ends a statement unless it stands inside a quoted literal; blank statements are left out.
     * The stream is read to its end and closed, also when reading fails.
     */
    public static String[] readStatements(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            inputStream.close();
        }
        final String text = bytes.toString(StandardCharsets.UTF_8.name());
        final ArrayList<String> statements = new ArrayList<String>();
        final StringBuilder statement = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); ++i) {
            final char ch = text.charAt(i);
            if (ch == '\'') {
                quoted = !quoted;
            }
            if (ch == ';' && !quoted) {
                addStatement(statements, statement);
            } else {
                statement.append(ch);
            }
        }
        addStatement(statements, statement);
        return statements.toArray(new String[statements.size()]);
    }

    private static void addStatement(final ArrayList<String> statements, final StringBuilder statement) {
        final String sql = statement.toString().trim();
        if (sql.length() > 0) {
            statements.add(sql);
        }
        statement.setLength(0);
    }
}
