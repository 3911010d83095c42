/*
 * Builds the full page as a UTF-8 byte stream, with the classpath resources headers.txt and
 * footers.txt wrapped around the HTML of every row. Each call to get reads the resources again and
 * renders again, so each page request receives a fresh stream. Each row's height is its weight as
 * a percent of the sum of all row weights.
 */
package com.evvetro.externalui.uibuilder;

import com.evvetro.externalui.utils.StreamProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class UIBuilder implements StreamProvider {

    List<Line> lines = new ArrayList<>();

    public UIBuilder(Line ... lines) {
        this.lines.addAll(Arrays.asList(lines));
    }

    @Override
    public InputStream get() {

        // Both resource streams are closed by try-with-resources once their text is read;
        // IOUtils.toString reads them with the platform default charset.
        try (InputStream headerStream = getClass().getResourceAsStream("/headers.txt");
             InputStream footerStream = getClass().getResourceAsStream("/footers.txt")) {
            String headers = IOUtils.toString(headerStream);
            String footers = IOUtils.toString(footerStream);

            return new ByteArrayInputStream((headers + render() + footers).getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            throw new RuntimeException("Can't build UI", e);
        }
    }

    private String render() {
        StringBuilder builder = new StringBuilder();

        int totalBlocks = countBlocks();

        for (Line line : lines) {
            // Seven rows of weight 1 give 100 * 1 / 7 = 14 percent each, 98 in total; no rows
            // gives a zero total and a division by zero.
            builder.append(line.render(line.getBlockCount() * 100 / totalBlocks));
        }

        return builder.toString();
    }


    public static UIBuilder with(Line ... lines) {
        return new UIBuilder(lines);
    }

    private int countBlocks() {
        int blocks = 0;
        for (Line line : lines) {
            blocks += line.getBlockCount();
        }

        return blocks;
    }

}
