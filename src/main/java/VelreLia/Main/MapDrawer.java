/*
 * Draws the map overlays on an Android Canvas: a titled label box, the legend background, the
 * navigation lines, the crosshair and position marker with range rings and heading line, and the
 * scale bar. Every method reads screen size, zoom, GPS and preference values from the static
 * AppState fields. Map points go through the same chain each time: cLib turns lat/lon into integer
 * map x/y, and AppState.mapToScreen turns those into screen pixels. drawBase calls
 * updateReferencePosition first so the scale is measured at the current view. The level and update
 * methods at the end only pass calls on to GpsController, Main and AppState.stopped.
 */
package VelreLia.Main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Map overlay drawing utilities — scale bar, position marker, route lines,
 * and legend background.
 */
public class MapDrawer {

    // Reference lat/lon for scale bar calculation — set before use
    static double referenceLat;
    /**
     * Written only by updateReferencePosition, which drawBase calls first on every draw. They hold
     * the same kind of values as AppState.gpsMapLat and gpsMapLon.
     */
    static double referenceLon;

    /**
     * Draws the box in three layers, back to front: a black frame, a green title band inset by 1
     * px, and a white value area that starts 18 px below the top. The title is drawn in 12 px bold
     * and the value in 28 px, both centred horizontally. A new Paint is created on each call, so
     * the caller's paint is not changed.
     */
    public static void drawLabelBox(Canvas canvas, LabelBox labelBox) {
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setAntiAlias(true);
        paint.setARGB(255, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(labelBox.x, labelBox.y, labelBox.x + labelBox.width, labelBox.y + labelBox.height, paint);

        paint.setARGB(255, 150, 190, 150);
        paint.setStyle(Paint.Style.FILL);
        // The green fill starts 1 px inside the black rectangle, so a 1 px black edge shows on the
        // left, right and top.
        canvas.drawRect(labelBox.x + 1.0F, labelBox.y + 1.0F, (labelBox.x + labelBox.width) - 1.0F, labelBox.y + labelBox.height * 1.0F, paint);

        paint.setARGB(255, 255, 255, 255);
        paint.setStyle(Paint.Style.FILL);
        // The white area covers the green from 18 px down to 1 px above the bottom, so only an 18
        // px green title band stays visible.
        canvas.drawRect(labelBox.x + 1.0F, 18F + labelBox.y, (labelBox.x + labelBox.width) - 1.0F, (labelBox.y + labelBox.height) - 1.0F, paint);
        paint.setARGB(255, 15, 15, 15);
        // Style 1 is Typeface.BOLD.
        paint.setTypeface(Typeface.defaultFromStyle(1));
        paint.setTextSize(12F);
        paint.getTextBounds(labelBox.title, 0, labelBox.title.length(), rect);
        // rect.right is measured from the text origin and is used as the text width. Example: a
        // box width of 100 and rect.right of 40 give an offset of 30, which centres the title.
        float f = ((float) labelBox.width - (float) rect.right) / 2.0F;
        float f1 = rect.bottom - rect.top;
        // The baseline at 13 px keeps the 12 px title inside the 18 px band.
        canvas.drawText(labelBox.title, f + labelBox.x, labelBox.y + 13F, paint);
        paint.setTextSize(28F);
        paint.getTextBounds(labelBox.value, 0, labelBox.value.length(), rect);
        float f2 = ((float) labelBox.width - (float) rect.right) / 2.0F;
        float f3 = rect.bottom - rect.top;
        // The value baseline is 45 px below the top of the box, inside the white area.
        canvas.drawText(labelBox.value, f2 + labelBox.x, labelBox.y + 21F + 24F, paint);
    }

    /**
     * Draw the white background panel at the right edge (wide screens) or the bottom edge
     */
    public static void drawLegendBackground(int label_w, int label_h, Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setARGB(255, 255, 255, 255);
        paint.setStyle(Paint.Style.FILL); //solid
        // Screens more than 1.2 times as wide as they are tall get a 113 px strip at the right
        // edge. Other screens get a 115 px strip along the bottom.
        if (AppState.screenAspect > 1.2)
            canvas.drawRect(AppState.screenWidth - 113, 0, AppState.screenWidth, AppState.screenHeight, paint);
        else
            canvas.drawRect(0, AppState.screenHeight - 115, AppState.screenWidth, AppState.screenHeight, paint);
    }

    /**
     * Draw the line from the waypoint to the current position and the line from the waypoint to the leg end
     */
    public static void drawOverlay(Canvas canvas, Paint paint) {

        // Nothing is drawn unless navigation is active. Each line below is switched on or off by
        // its own flag.
        if (AppState.navigating) {
            // waypoint to current position
            if (AppState.gpsNavLineEnabled) {
                // The target is held in WGS84 and is converted to map lat/lon before it becomes
                // map x/y. Current GPS values are used as they are, since gpsMapLat and gpsMapLon
                // are already map values.
                double lat = cLib.latWGS842Map(AppState.navTargetLat, AppState.navTargetLon);
                double lon = cLib.lonWGS842Map(AppState.navTargetLat, AppState.navTargetLon);
                int X1 = cLib.LatLon2x(lat, lon);
                int Y1 = cLib.LatLon2y(lat, lon);
                // The third argument of mapToScreen picks the result: 1 gives the screen x and 2
                // gives the screen y of the same map point.
                float x1 = AppState.mapToScreen(X1, Y1, 1); // screen coords
                float y1 = AppState.mapToScreen(X1, Y1, 2);
                float x2;
                float y2;
                // The far end of the line is the GPS position only when GPS is active and the view
                // follows it. Otherwise the line ends at the screen centre.
                if (AppState.gpsActive && AppState.followGps) {
                    int X2 = cLib.LatLon2x(AppState.gpsMapLat, AppState.gpsMapLon);
                    int Y2 = cLib.LatLon2y(AppState.gpsMapLat, AppState.gpsMapLon);
                    x2 = AppState.mapToScreen(X2, Y2, 1); // screen coords
                    y2 = AppState.mapToScreen(X2, Y2, 2);
                } else {
                    x2 = AppState.screenCenterX;
                    y2 = AppState.screenCenterY;
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(AppState.gpsNavLineWidth);
                paint.setAntiAlias(true);
                paint.setColor(AppState.gpsNavLineColor);
                // setColor replaces the whole colour, alpha included, so the alpha of 200 has to
                // be set after it.
                paint.setAlpha(200);
                canvas.drawLine(x1, y1, x2, y2, paint);
            }

            // waypoint to leg end
            if (AppState.showLegLine) {

                double lat = cLib.latWGS842Map(AppState.navTargetLat, AppState.navTargetLon);
                double lon = cLib.lonWGS842Map(AppState.navTargetLat, AppState.navTargetLon);
                int X1 = cLib.LatLon2x(lat, lon);
                int Y1 = cLib.LatLon2y(lat, lon);
                float x1 = AppState.mapToScreen(X1, Y1, 1); // screen coords
                float y1 = AppState.mapToScreen(X1, Y1, 2);

                float x2;
                float y2;
                // When following GPS, the leg line runs from the target to the stored start point.
                // Otherwise it runs to the screen centre.
                if (AppState.gpsActive && AppState.followGps) {
                    lat = cLib.latWGS842Map(AppState.navStartLat, AppState.navStartLon);
                    lon = cLib.lonWGS842Map(AppState.navStartLat, AppState.navStartLon);
                    int X2 = cLib.LatLon2x(lat, lon);
                    int Y2 = cLib.LatLon2y(lat, lon);
                    x2 = AppState.mapToScreen(X2, Y2, 1); // screen coords
                    y2 = AppState.mapToScreen(X2, Y2, 2);
                } else {
                    x2 = AppState.screenCenterX;
                    y2 = AppState.screenCenterY;
                }

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(AppState.navLineWidth);
                paint.setAntiAlias(true);
                paint.setColor(AppState.navLineColor);
                paint.setAlpha(200);

                canvas.drawLine(x1, y1, x2, y2, paint);
            }

        }
    }

    /**
     * Draw the screen-centre crosshair and the position marker, rotated to the heading
     */
    public static void drawPilot(Canvas canvas, Paint paint) {
        // This buffer holds one line segment (x1, y1, x2, y2) for drawLines and is reused for each
        // segment.
        float[] pts = new float[4];
        paint.setStrokeWidth(1);
        // The crosshair marks the screen centre whenever the position is hidden or the view is not
        // following GPS. Its radius and stroke width scale with screen density.
        if (!AppState.showPosition || !AppState.followGps) {
            paint.setAntiAlias(true);
            paint.setARGB(185, 0, 0, 0);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1 * AppState.density);
            // Example: at density 2 the circle radius and the arm length are 28 px.
            int trI = (int) (14 * AppState.density);
            canvas.drawCircle(AppState.screenCenterX, AppState.screenCenterY, trI, paint);
            canvas.drawLine(AppState.screenCenterX - trI, AppState.screenCenterY, AppState.screenCenterX + trI, AppState.screenCenterY, paint);
            canvas.drawLine(AppState.screenCenterX, AppState.screenCenterY - trI, AppState.screenCenterX, AppState.screenCenterY + trI, paint);
            paint.setStrokeWidth(2);
        }

        // do we have a position to show?
        if ((AppState.gpsMapLat != 0 || AppState.gpsMapLon != 0) && AppState.showPosition) {

            // The marker is drawn only when the position is shown and the GPS map position is not
            // exactly 0,0. A position at 0,0 counts as having no fix.
            float xt;
            float yt;

            // Both branches end up projecting gpsMapLat and gpsMapLon to screen coordinates.
            if (AppState.followGps) {
                if (AppState.gpsMapLat != 0 || AppState.gpsMapLon != 0) { // not zero
                    int X = cLib.LatLon2x(AppState.gpsMapLat, AppState.gpsMapLon);
                    int Y = cLib.LatLon2y(AppState.gpsMapLat, AppState.gpsMapLon);
                    xt = AppState.mapToScreen(X, Y, 1); // screen coords
                    yt = AppState.mapToScreen(X, Y, 2);
                } else { // default to screen centre
                    xt = AppState.screenCenterX;
                    yt = AppState.screenCenterY;
                }
            } else {
                int X = cLib.LatLon2x(AppState.gpsMapLat, AppState.gpsMapLon);
                int Y = cLib.LatLon2y(AppState.gpsMapLat, AppState.gpsMapLon);
                xt = AppState.mapToScreen(X, Y, 1); // screen coords
                yt = AppState.mapToScreen(X, Y, 2);
            }
            // range rings around the position, rrInterval apart in the distance units (feet or metres)
            if (AppState.rrEnabled) {
                // The interval is in feet when distanceUnits is odd and in metres when it is even.
                // It is converted to metres and then divided by metres per screen pixel. Example:
                // 500 ft is 152.4 m; at 2 m/px and a zoom level of 1.5 (3 m per screen pixel) each
                // ring step is 50.8 px.
                double ring = AppState.rrInterval * (AppState.distanceUnits % 2 == 1 ? 0.3048 : 1)
                        / AppState.metersPerPixel(AppState.gpsMapLat, AppState.gpsMapLon) / AppState.zoomLevels[AppState.zoomIndex];
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(AppState.rrLineWidth);
                paint.setColor(AppState.rrColor);
                // Rings are drawn at 1 to rrNumber intervals from the position, so an rrNumber of
                // 0 draws no rings.
                for (int n = 1; n <= AppState.rrNumber; n++)
                    canvas.drawCircle(xt, yt, (float) (ring * n), paint);
            }
            // the compass heading when the marker follows the compass, else the GPS course
            double course = AppState.useCompass ? AppState.compassHeading : AppState.heading;
            // A course of +777 or -777 is a sentinel meaning there is no usable heading. In that
            // case a round marker with a cross is drawn in place of the rotated pointer.
            if (Math.abs(course) == 777) {
                // heading sentinel: draw a circle marker instead of an arrow
                paint.setAntiAlias(true);
                paint.setColor(AppState.markerColor);
                // With GPS inactive the marker is drawn in black. The alpha is set afterwards
                // because setColor resets it.
                if (!AppState.gpsActive) {
                    paint.setColor(AppState.rgb(0, 0, 0));
                }
                paint.setAlpha(150);
                paint.setStyle(AppState.pointerSolid ? Paint.Style.FILL : Paint.Style.STROKE);
                // markerSize divided by 5 scales the sizes. With markerSize 5 the radii are 19 and
                // 12 px and the cross reaches 24 px each side; with markerSize 10 they are 38, 24
                // and 48 px.
                float cloakedSize = (float) (12.0 * (AppState.markerSize / 5.0));
                canvas.drawCircle(xt, yt, (int) (float) (19.0 * (AppState.markerSize / 5.0)), paint);
                canvas.drawCircle(xt, yt, (int) cloakedSize, paint);
                cloakedSize = (float) (24.0 * (AppState.markerSize / 5.0));
                pts[0] = xt - (int) cloakedSize;
                pts[1] = yt;
                pts[2] = xt + (int) cloakedSize;
                pts[3] = yt;
                canvas.drawLines(pts, paint);
                pts[0] = xt;
                pts[1] = yt - (int) cloakedSize;
                pts[2] = xt;
                pts[3] = yt + (int) cloakedSize;
                canvas.drawLines(pts, paint);
            } else {
                // the heading is corrected by the map's vertical angle at the screen centre
                double W = cLib.GetMapVerticleAngle((int)(AppState.mapOriginX + AppState.screenCenterX * AppState.zoomLevels[AppState.zoomIndex] + 0.5), (int)(AppState.mapOriginY + AppState.screenCenterY * AppState.zoomLevels[AppState.zoomIndex] + 0.5), 1, AppState.mapIndex);

                // Heading and W are in degrees. Subtracting the map's vertical angle turns the
                // arrow relative to the map grid, and the map's own turn (Course Up) is added.
                double b = (course - W + AppState.mapRotation) * AppState.degToRad;

                // Each outline point (x, y) is rotated by b with x·cos b − y·sin b and x·sin b +
                // y·cos b, then moved to the position. Screen y grows downward, so a positive b
                // turns the shape clockwise on screen.
                Path POIpath = new Path();
                int i;
                double scale;

                // A custom pointer is used only when it has at least three points, which is the
                // fewest that enclose an area. Otherwise the built-in shape is drawn.
                if (AppState.usePointerFile && AppState.customMarkerPointCount >= 3 ) {
                    int nIdxMax = AppState.customMarkerPointCount;
                    scale = AppState.markerSize / 5.0;
                    for (i = 0; i <= AppState.customMarkerPointCount - 1; i++) {
                        // Adding 0.5 rounds the rotated coordinate to the nearest pixel centre.
                        float x = (float) (xt + (AppState.customMarkerX[i] * scale * Math.cos(b)
                                - AppState.customMarkerY[i] * scale * Math.sin(b)) + 0.5);
                        float y = (float) (yt + (AppState.customMarkerX[i] * scale * Math.sin(b)
                                + AppState.customMarkerY[i] * scale * Math.cos(b)) + 0.5);
                        if (i == 0) {
                            POIpath.moveTo(x, y);
                        } else {
                            POIpath.lineTo(x, y);
                        }
                    }
                    // close() joins the last point back to the first, so the outline is a closed
                    // polygon for both the fill and the stroke.
                    POIpath.close();
                } else {
                    scale = AppState.markerSize / 5.0;
                    // The built-in pointer uses exactly the seven points at indices 0 to 6 of
                    // defaultMarkerX and defaultMarkerY.
                    for (i = 0; i <= 6; i++) {
                        float x = (float) (xt + (AppState.defaultMarkerX[i] * scale * Math.cos(b)
                                - AppState.defaultMarkerY[i] * scale * Math.sin(b)) + 0.5);
                        float y = (float) (yt + (AppState.defaultMarkerX[i] * scale * Math.sin(b)
                                + AppState.defaultMarkerY[i] * scale * Math.cos(b)) + 0.5);
                        if (i == 0) {
                            POIpath.moveTo(x, y);
                        } else {
                            POIpath.lineTo(x, y);
                        }
                    }
                    POIpath.close();
                }
                paint.setAntiAlias(true);
                paint.setColor(AppState.markerColor);
                paint.setStyle(Paint.Style.FILL);
                // A fresh position is drawn fully opaque and an older one at alpha 150.
                if (AppState.positionFresh)
                    paint.setAlpha(255);
                else
                    paint.setAlpha(150);

                // The fill is drawn only for a valid position and a solid pointer, but the
                // outline below is always drawn. An invalid position therefore shows a hollow marker.
                if (AppState.gpsActive && AppState.pointerSolid) {
                    canvas.drawPath(POIpath, paint);
                }
                // setARGB makes the paint opaque black again, so the outline ignores the alpha
                // used for the fill.
                paint.setARGB(255, 0, 0, 0); // black
                // a valid position with Solid off: the outline alone, in the pointer colour
                if (AppState.gpsActive && !AppState.pointerSolid) paint.setColor(AppState.markerColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1 * AppState.density);
                canvas.drawPath(POIpath, paint);

                // heading line
                if (AppState.projLineEnabled) {
                    // The heading line starts as the point 2000 units straight above the marker
                    // and is rotated with the pointer. Example: with b = 0 it ends 2000·scale px
                    // above; with a course of 90°, W = 0 and no map rotation it ends 2000·scale px
                    // to the right.
                    float xp = 0;
                    float yp = -2000;
                    float x3 = (float) (xt + (xp * scale * Math.cos(b) - yp * scale * Math.sin(b)) + 0.5);
                    float y3 = (float) (yt + (xp * scale * Math.sin(b) + yp * scale * Math.cos(b)) + 0.5);
                    pts[0] = xt;
                    pts[1] = yt;
                    pts[2] = x3;
                    pts[3] = y3;
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(AppState.projLineWidth);
                    paint.setColor(AppState.projLineColor);
                    canvas.drawLines(pts, paint);
                }

                // Resets the stroke width so the shared paint does not carry the heading-line
                // width into later drawing.
                paint.setStrokeWidth(1);
            }
        }

    }

    /**
     * Picks the point whose ground resolution sets the scale bar. By default this is the map
     * position at the screen origin (mapOriginX, mapOriginY); when GPS is active and followed, the
     * current position replaces it.
     */
    static void updateReferencePosition() {
        // map position at the screen origin, or the current position when following it
        referenceLat = cLib.xy2Lat(AppState.mapOriginX, AppState.mapOriginY);
        referenceLon = cLib.xy2Lon(AppState.mapOriginX, AppState.mapOriginY);
        if (AppState.gpsActive && AppState.followGps) {
            referenceLat = AppState.gpsMapLat;
            referenceLon = AppState.gpsMapLon;
        }
    }

    /**
     * Draw dynamic distance (scale) marker, selectable distance and units
     */
    public static void drawBase(Canvas canvas, Paint paint) {
        if (AppState.showScale) {

            // Must run before metersPerPixel below, which reads the reference values it sets.
            updateReferencePosition();

            // reso is ground distance per screen pixel: metres per map pixel multiplied by the
            // zoom level. It is then converted to the chosen unit.
            double reso = AppState.metersPerPixel(referenceLat, referenceLon) * AppState.zoomLevels[AppState.zoomIndex]; // resolution in m/pixel
            // convert to feet if needed
            if (AppState.distanceUnits == 1) reso *= 3.2808399;
            // nautical miles with meters: no conversion
            if (AppState.distanceUnits == 2) reso *= 1.0;
            // nautical miles with feet
            if (AppState.distanceUnits == 3) reso *= 3.2808399;

            // The target bar width is 125 dp, truncated to whole pixels. Example: at density 2 it
            // is 250 px.
            double dxtm = (int) (125 * AppState.density); // reference width in pixels
            double dxt = reso * dxtm;   // width of the rectangle

            // scaler stays 1 unless the distance is switched to the larger unit. It is used later
            // to turn the rounded value back into base units.
            double scaler = 1;

            String suffix = "";
            // above a certain distance, we'd rather display kms / miles
            if (AppState.distanceUnits == 0) {
                suffix = "meters";
                // Above each threshold the label switches to the larger unit: km over 900 m, miles
                // from 5270 ft, and nautical miles from 1850 m or 6070 ft.
                if (dxt > 900) {
                    scaler = 1000;
                    suffix = "kms";
                    dxt /= scaler;
                }
            }
            if (AppState.distanceUnits == 1) {
                suffix = "ft";
                if (dxt >= 5270) {
                    scaler = 5280;
                    suffix = "miles";
                    dxt /= scaler;
                }
            }
            if (AppState.distanceUnits == 2) {
                suffix = "meters";
                if (dxt >= 1850) {
                    scaler = 1852;
                    suffix = "nm";
                    dxt /= scaler;
                }
            }
            if (AppState.distanceUnits == 3) {
                suffix = "ft";
                if (dxt >= 6070) {
                    scaler = 6076.12;
                    suffix = "nm";
                    dxt /= scaler;
                }
            }

            // align to a readable value
            int fmtDecimals = 0;
            // The ladder picks the round value sq for the highest step that dxt exceeds, so sq is
            // at least dxt and the bar is never narrower than the reference width. Example: reso 4
            // m/px and 250 px give 1000 m, which becomes 1.0 km; 1.0 is not above 1.0, so sq = 1
            // and the width is 1 × 1000 / 4 = 250 px.
            double sq = 0.0;
            // When dxt is 0.001 or less, sq stays 0 and the bar has zero width.
            if (dxt > 0.001) {
                sq = 0.002;
                fmtDecimals = 3;
            }
            if (dxt > 0.002) {
                sq = 0.005;
                fmtDecimals = 3;
            }
            if (dxt > 0.005) {
                sq = 0.01;
                fmtDecimals = 2;
            }
            if (dxt > 0.01) {
                sq = 0.02;
                fmtDecimals = 2;
            }
            if (dxt > 0.02) {
                sq = 0.05;
                fmtDecimals = 2;
            }
            if (dxt > 0.05) {
                sq = 0.1;
                fmtDecimals = 1;
            }
            if (dxt > 0.1) {
                sq = 0.2;
                fmtDecimals = 1;
            }
            if (dxt > 0.2) {
                sq = 0.5;
                fmtDecimals = 1;
            }
            if (dxt > 0.5) {
                sq = 1.0;
                fmtDecimals = 0;
            }
            if (dxt > 1.0) {
                sq = 2.0;
                fmtDecimals = 0;
            }
            if (dxt > 2.0) {
                sq = 5.0;
                fmtDecimals = 0;
            }
            if (dxt > 5.0) {
                sq = 10.0;
                fmtDecimals = 0;
            }
            if (dxt > 10.0) {
                sq = 20;
                fmtDecimals = 0;
            }
            if (dxt > 20.0) {
                sq = 50;
                fmtDecimals = 0;
            }
            if (dxt > 50.0) {
                sq = 100;
                fmtDecimals = 0;
            }
            if (dxt > 100.0) {
                sq = 200;
                fmtDecimals = 0;
            }
            if (dxt > 200.0) {
                sq = 500;
                fmtDecimals = 0;
            }
            if (dxt > 500.0) {
                sq = 1000;
                fmtDecimals = 0;
            }
            if (dxt > 1000.0) {
                sq = 2000;
                fmtDecimals = 0;
            }
            if (dxt > 2000.0) {
                sq = 5000;
                fmtDecimals = 0;
            }
            if (dxt > 5000.0) {
                sq = 10000;
                fmtDecimals = 0;
            }
            if (dxt > 10000.0) {
                sq = 20000;
                fmtDecimals = 0;
            }
            if (dxt > 20000.0) {
                sq = 50000;
                fmtDecimals = 0;
            }
            if (dxt > 50000.0) {
                sq = 100000;
                fmtDecimals = 0;
            }
            if (dxt > 100000.0) {
                sq = 200000;
                fmtDecimals = 0;
            }
            // Above 500000 units, sq stops growing at 500000, so the bar can become narrower than
            // the reference width.
            if (dxt > 200000.0) {
                sq = 500000;
                fmtDecimals = 0;
            }

            // width of rectangle in pixels
            int fWidth = (int) ((sq * scaler) / reso + 0.5);

            paint.setTextSize(20 * AppState.density);
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            paint.setStyle(Paint.Style.FILL);
            // The bar height is the digit text height plus 15 dp of padding.
            int h = (int) (AppState.textHeight(paint, "01234567890") + 15 * AppState.density);

            // A negative scaleBarX or scaleBarY counts from the right or bottom edge. Example: x =
            // −10 on a 1080 px view with a 250 px bar gives left = 1080 − 250 − 10 = 820.
            int left = AppState.scaleBarX;
            int top = AppState.scaleBarY;

            // adjust for relative position; minus is abs pos from right or bottom
            if (left < 0)
                left += AppState.viewWidth - fWidth;
            if (top < 0)
                top += AppState.viewHeight - h;

            // safety checks
            if (left < 0) {
                // The clamps keep the bar fully on screen. Each clamp also writes the corrected
                // absolute value back, so later draws start from the fixed position.
                left = 0;
                AppState.scaleBarX = 0;
            }

            // adjust for displayed width
            if (left > AppState.viewWidth - fWidth) {
                left = AppState.viewWidth - fWidth;
                AppState.scaleBarX = left;
            }

            if (top < 0) {
                top = 0;
                AppState.scaleBarY = 0;
            }

            // adjust for displayed height
            if (top > AppState.viewHeight - h) {
                top = AppState.viewHeight - h;
                AppState.scaleBarY = top;
            }

            // remember the position when fixed
            if (AppState.scaleBarFixed) {
                // When the bar is fixed, its position after clamping is saved separately.
                AppState.scaleBarFixedX = AppState.scaleBarX;
                AppState.scaleBarFixedY = AppState.scaleBarY;
            }

            // The drawn size is published to AppState for code outside this method.
            AppState.scaleBarWidth = fWidth;
            AppState.scaleBarHeight = h;

            paint.setAntiAlias(false);
            paint.setStyle(Paint.Style.FILL);

            // alpha blended
            paint.setARGB(200, 244, 236, 222);
            // A partly transparent beige background lets the map show through a little.
            canvas.drawRect(left, top, left + fWidth, top + h, paint);

            paint.setARGB(255, 0, 0, 0);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            // left
            canvas.drawLine(left + 0, top + 0, left + 0, top + h, paint);
            // bottom
            canvas.drawLine(left + 0, top + h, left + fWidth + 1, top + h, paint);
            // right
            canvas.drawLine(left + fWidth, top + h, left + fWidth, top + 0, paint);

            // left, inner
            canvas.drawLine(left + 0 + 2, top + 0, left + 0 + 2, top
                    + h - 2, paint);
            // bottom, inner
            canvas.drawLine(left + 0 + 2, top + h - 2, left + fWidth - 2 + 1,
                    top + h - 2, paint);
            // right, inner
            canvas.drawLine(left + fWidth - 2, top + h - 2, left + fWidth - 2,
                    top + 0, paint);

            // top, left corner
            canvas.drawLine(left + 0, top + 0, left + 0 + 2, top + 0, paint);
            // top, right corner
            canvas.drawLine(left + fWidth - 2, top + 0, left + fWidth, top
                    + 0, paint);

            paint.setStyle(Paint.Style.FILL);

            // fmtDecimals comes from the ladder, so smaller values keep enough decimal places, for
            // example 0.05 with two.
            String strSQ = AppState.formatNumber(sq, fmtDecimals); // convert distance to string

            // scale text
            int H = AppState.textHeight(paint, "01234567890");
            int W = AppState.textWidth(paint, strSQ + " " + suffix);

            String per = strSQ + " " + suffix;
            // Integer division centres the label in the bar. The y value is a text baseline,
            // placed half a digit height below the bar's middle.
            float x = left + fWidth / 2 - W / 2;
            float y = top + h / 2 + H / 2;

            canvas.drawText(per, x, y + 0, paint);
        }
    }

    // Map levels are the pages of the page layout: level n is page n.
    static void selectLevel(int level) {
        // The level number is passed on unchanged as the page number.
        GpsController.setPage(level);
    }

    static void nextLevel() {
        // Advancing and going back are both handled entirely by GpsController.
        GpsController.next();
    }

    static void previousLevel() {
        GpsController.previous();
    }

    // Messages 6 and 7: restart and stop the once-a-second status task (StatusUpdateTask).
    static void startUpdate() {
        // Scheduling happens only when the task was stopped, so repeated start messages do not
        // queue a second task.
        if (AppState.stopped) {
            AppState.stopped = false;
            Main.scheduleStatusUpdate();
        }
    }

    static void stopUpdate() {
        // This only sets the flag. A later startUpdate sees it and schedules the task again.
        AppState.stopped = true;
    }
}
