// Stand-in for pdfium's native renderer, which is built for Android only and cannot load on the
// JVM: a Robolectric shadow of PdfiumCore that opens, measures and draws the real PDF with PDFBox.
// src/test/resources/robolectric.properties registers it for every run, the start included.
package com.shockwave.pdfium;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {

    @RealObject
    private PdfiumCore real;
    private final Map<PdfDocument, PDDocument> documents = new HashMap<>();

    @Implementation
    protected synchronized PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        try (ParcelFileDescriptor in = fd) {
            documents.put(document, Loader.loadPDF(new FileInputStream(in.getFileDescriptor()).readAllBytes(), password));
        }
        return document;
    }

    @Implementation
    protected synchronized int getPageCount(PdfDocument document) {
        return documents.get(document).getNumberOfPages();
    }

    @Implementation
    protected long openPage(PdfDocument document, int pageIndex) {
        // This returns the page index as the handle and opens nothing, unlike pdfium, which loads
        // the page natively and returns a pointer.
        return pageIndex;
    }

    /** The page's size in pixels at the screen's density, as pdfium gives it. */
    @Implementation
    protected synchronized Size getPageSize(PdfDocument document, int pageIndex) {
        PDRectangle box = documents.get(document).getPage(pageIndex).getCropBox();
        float dpi = (int) ReflectionHelpers.getField(real, "mCurrentDpi");
        return new Size(Math.round(box.getWidth() * dpi / 72), Math.round(box.getHeight() * dpi / 72));
    }

    /** Draws the page, scaled to drawSizeX by drawSizeY and moved by startX, startY, on white. */
    @Implementation
    protected synchronized void renderPageBitmap(PdfDocument document, Bitmap bitmap, int pageIndex, int startX,
                                                 int startY, int drawSizeX, int drawSizeY, boolean renderAnnot) throws IOException {
        // This shadow ignores renderAnnot, while pdfium draws annotations only when it is true.
        PDDocument pdf = documents.get(document);
        PDRectangle box = pdf.getPage(pageIndex).getCropBox();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(Color.WHITE);
        graphics.clearRect(0, 0, width, height);
        graphics.translate(startX, startY);
        new PDFRenderer(pdf).renderPageToGraphics(pageIndex, graphics,
                drawSizeX / box.getWidth(), drawSizeY / box.getHeight());
        graphics.dispose();
        bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
    }

    @Implementation
    protected synchronized void closeDocument(PdfDocument document) throws IOException {
        documents.remove(document).close();
    }
}
