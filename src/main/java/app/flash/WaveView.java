/*
 * Draws the BubbleOverlay in screen coordinates by shifting the canvas by the window position. It
 * draws an optional gap circle, then either a shape joining the screen edge to the bubble when
 * autoHide is set or a plain circle, and the bubble icon on top. Every input comes from the
 * bubble's fields on each draw.
 */
package app.flash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class WaveView extends View {
    public final BubbleOverlay bubble;

    public WaveView(BubbleOverlay state) {
        super(state.service);
        this.bubble = state;
    }

    @Override public final void onDraw(Canvas canvas) {
        BubbleOverlay o = this.bubble;

        canvas.save();
        canvas.translate(-(float) o.windowX, -(float) o.windowY);

        // Example: hintSize 40 and opacity 0.5 give radius 35 and drop -17.5; at full opacity no
        // circle is drawn.
        boolean isShownGap = o.hintSize > 0.0f && o.opacity < 1.0f;
        Paint fillPaint = o.fillPaint;

        if (isShownGap) {
            float scaledGap = o.hintSize * (1.0f - o.opacity * 0.25f);
            float drop = -o.opacity * scaledGap;
            canvas.drawCircle(o.mirrorXForDrag(drop), o.anchorY, scaledGap, fillPaint);
        }

        if (o.autoHide) {
            float bubbleRadius = o.computeHitRadius();
            float sideX = o.mirrorX(o.rawX);

            // Progress of the bubble from the inset towards the edge limit.
            float gapT = FlashUtilsKt.coerceInFloat((o.mirrorX(o.rawX) - o.computeInset()) / (o.computeEdgeLimit() - o.computeInset()), -0.25f, 1.0f);

            float hitRadius = o.computeHitRadius();
            // overlap sets the neck's half-height at the edge and handleAngle where it meets the
            // bubble, both from BubbleOverlay.lerp with gapT.
            float overlap = BubbleOverlay.lerp(2.7f, 0.9f, gapT) * hitRadius;
            float handleAngle = BubbleOverlay.lerp(115.0f, 30.0f, gapT);

            double rad = Math.toRadians(handleAngle);
            float sinFl = (float) Math.sin(rad);
            float cosAl = (float) Math.cos(rad);
            float overlap2 = BubbleOverlay.lerp(1.2f, 0.16f, gapT) * bubbleRadius;

            // The root is the point at angle handleAngle+180 on the bubble's circle, where the arc
            // begins; the arc sweeps 360-2*handleAngle degrees to the mirrored point (rootX,
            // -rootY).
            float rootX = sideX - bubbleRadius * cosAl;
            float rootY = -bubbleRadius * sinFl;
            float distance = (float) Math.hypot(rootX, rootY + overlap);

            float curveT = FlashUtilsKt.coerceInFloat(gapT, 0.0f, 1.0f);
            float len1 = (float) Math.hypot(curveT * 0.55f, 1.0f - curveT * 0.55f);
            float dx1 = (curveT * 0.55f) / len1;
            // A unit direction: (0, 1) at curveT 0, about (0.774, 0.633) at curveT 1.
            float dy1 = (1.0f - curveT * 0.55f) / len1;

            float len2 = BubbleOverlay.lerp(0.25f, 0.55f, curveT) * distance;
            float len1b = BubbleOverlay.lerp(0.6f, 0.45f, curveT) * distance;

            // The clamps keep both control points at least overlap2 from the centre line; the 0.01
            // guards skip them when the divisor is near zero or negative, as when handleAngle
            // exceeds 90.
            if (dy1 > 0.01f) len2 = Math.min(len2, (overlap - overlap2) / dy1);
            if (cosAl > 0.01f) len1b = Math.min(len1b, Math.max(0.0f, (bubbleRadius * sinFl - overlap2) / cosAl));

            Path p = o.path;
            p.reset();
            // Built for the left edge with the bubble centre at y 0, symmetric about that line.
            p.moveTo(-bubbleRadius, -overlap);
            p.lineTo(0.0f, -overlap);
            p.cubicTo(dx1 * len2, -overlap + dy1 * len2, rootX - sinFl * len1b, rootY + len1b * cosAl, rootX, rootY);
            p.arcTo(sideX - bubbleRadius, -bubbleRadius, sideX + bubbleRadius, bubbleRadius, handleAngle + 180.0f, 360.0f - 2.0f * handleAngle, false);
            p.cubicTo(rootX - sinFl * len1b, -rootY - len1b * cosAl, dx1 * len2, overlap - dy1 * len2, 0.0f, overlap);
            p.lineTo(-bubbleRadius, overlap);
            p.close();

            AnchorSide side = o.side;
            AnchorSide rightEnum = AnchorSide.RIGHT;
            Matrix matrix = o.matrix;

            // For the right edge x is flipped and shifted by screenWidth, so local x 0 lands on
            // the right edge.
            if (side == rightEnum) {
                matrix.setScale(-1.0f, 1.0f);
                matrix.postTranslate(o.screenWidth, o.rawY);
            } else {
                matrix.setTranslate(0.0f, o.rawY);
            }

            p.transform(matrix);
            canvas.drawPath(p, fillPaint);
        } else {
            float radiusSize = o.computeHitRadius();
            canvas.drawCircle(o.rawX, o.rawY, radiusSize, fillPaint);
        }

        float sizeAppliedUnit = o.scale;
        float combinedMultiplier = sizeAppliedUnit * o.scaleX;
        RectF screenRect = o.bounds;
        float rx = o.rawX;
        float ry = o.rawY;
        // The icon fills a square of half-width scale*scaleX around the centre; alpha is
        // scaleY*255, so 0.5 gives 127.
        screenRect.set(rx - combinedMultiplier, ry - combinedMultiplier, rx + combinedMultiplier, ry + combinedMultiplier);

        Paint innerPainter = o.bitmapPaint;
        innerPainter.setAlpha((int) (o.scaleY * 255.0f));
        Bitmap ic = o.bubbleIcon;

        canvas.drawBitmap(ic, null, screenRect, innerPainter);
        canvas.restore();
    }
}
