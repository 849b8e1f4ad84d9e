/*
 * Draws a compass rose onto the given canvas: a translucent ring, short ticks every 10 degrees,
 * longer ticks every 30 degrees with degree labels, and translated N, E, S and W letters.
 * Everything is turned by the negated heading, which comes from AppState.mapRotation, minus the
 * magnetic variation for today's GMT date and the GPS position when headingType is 1. The ring is
 * centred on the projected GPS position or on the screen centre, and it is sized to the smaller of
 * the view width and the height left below the notch. The caller's Paint is reset first, and
 * afterwards only its typeface is set back to normal.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Time;

public class CompassDrawer {

    // Draws the compass ring rotated to true or magnetic north
    static void draw(Canvas c, Paint p, int viewx, int viewy, int texty, int notchy) {
        int xx;
        int yy;
        int radius;
        p.reset();
        p.setAntiAlias(true);
        // Any headingType other than 1 keeps this default, so the ring is drawn against true
        // north.
        String dir = "true";
        if (AppState.headingType == 0) {
            dir = "true";
        }
        if (AppState.headingType == 1) {
            dir = "magnetic";
        }
        double azi;
        Time now2;
        if (dir.equals("true")) {
            azi = AppState.mapRotation;
            // Rotations of 90 and 270 are swapped before use, so 90 gives an azimuth of 270; every
            // other rotation passes through unchanged.
            if (AppState.mapRotation == 90) {
                azi = 270.0;
            }
            if (AppState.mapRotation == 270) {
                azi = 90.0;
            }
        } else {
            azi = AppState.mapRotation;
            if (AppState.mapRotation == 90) {
                azi = 270.0;
            }
            if (AppState.mapRotation == 270) {
                azi = 90.0;
            }
            now2 = new Time("gmt");
            now2.setToNow();
            // Time.month counts from 0, so adding 1 passes the calendar month, with 1 for January.
            double magVar = cLib.getMagVar(now2.year, now2.month + 1, now2.monthDay, AppState.gpsMapLat, AppState.gpsMapLon);
            // -777 means the variation is unknown
            if (magVar != -777.0) {
                // Subtracting the variation and then wrapping keeps the azimuth in 0..360; for
                // example, an azimuth of 10 with a variation of 15 gives -5, which becomes 355.
                azi -= magVar;
                if (azi < 0.0) {
                    azi += 360.0;
                }
                if (azi >= 360.0) {
                    azi -= 360.0;
                }
            }
        }
        // A heading that is itself the -777 marker falls back to 0, so north is drawn straight up.
        if (azi == -777.0) {
            azi = 0.0;
        }
        // The rose turns opposite to the heading, so the letter for the heading direction ends up
        // at the top.
        double rot = -azi;
        // The radius fits the smaller dimension with an 8 dp margin; for example, viewx 1080,
        // viewy 1920, notchy 0 and density 3 give 540 - 24 = 516 pixels.
        if (viewx > viewy - notchy) {
            radius = (int) ((viewy - notchy) / 2 - 8.0F * AppState.density);
        }
        else {
            radius = (int) (viewx / 2 - 8.0F * AppState.density);
        }
        int x2;
        int y2;
        if (AppState.compassAtPosition) {
            x2 = cLib.LatLon2x(AppState.gpsMapLat, AppState.gpsMapLon);
            y2 = cLib.LatLon2y(AppState.gpsMapLat, AppState.gpsMapLon);
            xx = AppState.mapToScreen(x2, y2, 1);
            yy = AppState.mapToScreen(x2, y2, 2);
        } else {
            xx = AppState.screenCenterX;
            yy = AppState.screenCenterY;
        }
        int d2 = (int) (2.0F * AppState.density);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        // The 35 dp band is stroked at r - d1/2, so its outer edge lies exactly on the radius.
        float d1 = 35.0F * AppState.density;
        p.setStrokeWidth(d1);
        p.setColor(-791825021);
        int r = radius; // already in pixels
        c.drawCircle(xx, yy, r - d1 / 2.0F, p);
        p.setStrokeWidth(1.0f);
        p.setColor(-1);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(3.0F * AppState.density);
        p.setColor(-16777216);
        p.setTextSize(18.0F * AppState.density);
        p.setTypeface(Typeface.defaultFromStyle(1));
        int xmax = (int) (1.0F * AppState.density);
        int xmin2 = (int) (r - 10.0F * AppState.density);
        int xmax2 = (int) (r + 10.0F * AppState.density);
        // These are offsets along the upward radius before rotation, with negative values pointing
        // toward the top: the ticks run from 1 to 11 dp inside the ring edge and the labels sit 20
        // dp inside it.
        double ymin1 = -r + 1.0F * AppState.density;
        double ymax1 = -r + 11.0F * AppState.density;
        double yv = -r + 20.0F * AppState.density;
        String s = "";
        // Twelve steps of 30 degrees; each point (0, offset) is rotated about the centre as x = cx
        // - sin·offset and y = cy + cos·offset, and the terms that use a vanish because a is 0.
        for (int i3 = 0; i3 <= 11; i3++) {
            double d3 = (double) i3;
            double d5 = 30.0;
            double x1 = (double) xx;
            double y1 = (double) yy;
            double a = 0.0;
            azi = a + d5 * d3 + rot;
            if (azi < 0.0) {
                azi += 360.0;
            }
            // Both loops wrap only values above 360, which leaves exactly 360 as it is; sine and
            // cosine give the same result either way.
            if (azi > 360.0) {
                azi -= 360.0;
            }
            double azi2 = azi * AppState.degToRad;
            c.drawLine((int) (x1 + Math.cos(azi2) * a - Math.sin(azi2) * ymin1 + 0.5), (int) (y1 + Math.sin(azi2) * a + Math.cos(azi2) * ymin1 + 0.5), (int) (x1 + Math.cos(azi2) * a - Math.sin(azi2) * ymax1 + 0.5), (int) (y1 + Math.sin(azi2) * a + Math.cos(azi2) * ymax1 + 0.5), p);
            int xw = (int) (x1 + Math.cos(azi2) * a - Math.sin(azi2) * yv + 0.5);
            int yw = (int) (y1 + Math.sin(azi2) * a + Math.cos(azi2) * yv + 0.5);
            // Multiples of 90 (i3 = 0, 3, 6, 9) get no number because the cardinal letters are
            // drawn there; i3 = 4, for example, is labelled "120".
            if (i3 == 1 || i3 == 2 || i3 == 4 || i3 == 5 || i3 == 7 || i3 == 8 || i3 == 10 || i3 == 11) {
                s = Integer.toString(i3 * 30);
                int texty2 = AppState.textHeight(p, s);
                // The text is centred on the point: it shifts left by half its width and puts the
                // baseline half its height below.
                c.drawText(s, xw - AppState.textWidth(p, s) / 2, yw + texty2 / 2, p);
            }
        }
        // Thirty-six 5 dp ticks every 10 degrees; those at multiples of 30 overlap the longer
        // ticks drawn above.
        double xmin = -r + 1.0F * AppState.density;
        double xmax3 = -r + 6.0F * AppState.density;
        for (int i2 = 0; i2 <= 35; i2++) {
            double d32 = (double) i2;
            double d4d = 10.0;
            double x12 = (double) xx;
            double y12 = (double) yy;
            double a2 = 0.0;
            azi = a2 + d4d * d32 + rot;
            if (azi < 0.0) {
                azi += 360.0;
            }
            if (azi > 360.0) {
                azi -= 360.0;
            }
            double azi3 = azi * AppState.degToRad;
            int xw2 = (int) (x12 + Math.cos(azi3) * a2 - Math.sin(azi3) * xmin + 0.5);
            int yw2 = (int) (y12 + Math.sin(azi3) * a2 + Math.cos(azi3) * xmin + 0.5);
            c.drawLine(xw2, yw2, (int) (x12 + Math.cos(azi3) * a2 - Math.sin(azi3) * xmax3 + 0.5), (int) (y12 + Math.sin(azi3) * a2 + Math.cos(azi3) * xmax3 + 0.5), p);
        }
        // The cardinal letters are drawn larger and in red, on the same label radius yv, at 0, 90,
        // 180 and 270 degrees plus the rotation.
        p.setColor(-65536);
        p.setStrokeWidth(1.0f);
        p.setTextSize(24.0F * AppState.density);
        p.setTypeface(Typeface.defaultFromStyle(1));
        for (int i = 0; i <= 3; i++) {
            int i4 = i;
            double d6 = 90.0;
            double x13 = (double) xx;
            double y13 = (double) yy;
            double a3 = 0.0;
            azi = a3 + d6 * i4 + rot;
            if (azi < 0.0) {
                azi += 360.0;
            }
            if (azi > 360.0) {
                azi -= 360.0;
            }
            double azi4 = azi * AppState.degToRad;
            int xw3 = (int) (x13 + Math.cos(azi4) * a3 - Math.sin(azi4) * yv + 0.5);
            int yw3 = (int) (y13 + Math.sin(azi4) * a3 + Math.cos(azi4) * yv + 0.5);
            if (i == 0) {
                s = Localizer.translate("N");
            }
            if (i == 1) {
                s = Localizer.translate("E");
            }
            if (i == 2) {
                s = Localizer.translate("S");
            }
            if (i == 3) {
                s = Localizer.translate("W");
            }
            int texty3 = AppState.textHeight(p, s);
            c.drawText(s, xw3 - AppState.textWidth(p, s) / 2, yw3 + texty3 / 2, p);
        }
        // Only the typeface is set back to normal here; the colour, stroke and text size stay as
        // the last loop left them.
        p.setTypeface(Typeface.defaultFromStyle(0));
    }
}
