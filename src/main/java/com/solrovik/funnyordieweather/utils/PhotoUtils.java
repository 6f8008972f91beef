/*
 * Renders a fixed 880×480 share card. A logo sits top-right and the snack's title and body sit on
 * the left. The temperature, the weather text with its icon and the city name are stacked at the
 * bottom-right. All of it is composited over a vertical two-colour gradient. preparePhoto writes
 * that card as a JPEG into a temp folder on external storage and returns a file Uri. The other
 * overload just rasterises a view at a given size.
 */
package com.solrovik.funnyordieweather.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.model.Snack;
import com.solrovik.funnyordieweather.presentation.WeaterPresentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class PhotoUtils {

    /**
     * Lays the view out at exactly width×height from the origin, replacing its current bounds,
     * then draws it into a new ARGB_8888 bitmap of that size.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * The view only supplies resources and assets and is never drawn. Text and icons go onto a
     * transparent bitmap, which is laid over the gradient at the end.
     */
    public static Bitmap loadBitmapFromView(View view, Snack snack, WeaterPresentation presentation) {
        int width = 880;
        int height = 480;

        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        canvas.save();
        // One margin, reused for the edges and for the gaps between elements.
        float padding = 40;
        canvas.translate(0, 0);

        Bitmap img = BitmapFactory.decodeResource(view.getResources(), R.drawable.img_fod_logo_share);
        int logoWidth = 141;
        int logoHeight = 71;
        img = Bitmap.createScaledBitmap(img, logoWidth, logoHeight, false);
        // The scaled logo lands at x = 880 - 141 - 40 = 699, y = 40.
        canvas.drawBitmap(img, width - img.getWidth() - padding, padding, new Paint());

        img.recycle();
        canvas.restore();


        TextPaint paint = new TextPaint();
        paint.setColor(view.getResources().getColor(R.color.text_color));
        paint.setTextSize(40);

        Typeface fontBody = Typeface.createFromAsset(view.getResources().getAssets(), "fonts/helveticaneue.ttf");
        paint.setTypeface(fontBody);

        // Title is upper-cased and wraps at 65% of the card width, 880 × 0.65 = 572 px.
        StaticLayout title = new StaticLayout(snack.getTitle().toUpperCase(), paint, (int) (width * 0.65f), Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
        canvas.save();
        // The title starts 10 px above the margin, at (40, 30).
        canvas.translate(padding, padding - 10);
        int titleHeight = title.getHeight();
        title.draw(canvas);
        canvas.restore();
        paint.setTextSize(33);
        Typeface fontLight = Typeface.createFromAsset(view.getResources().getAssets(), "fonts/helveticaneue-light.ttf");
        paint.setTypeface(fontLight);

        StaticLayout body = new StaticLayout(snack.getBody(), paint, (int) (width * 0.65f), Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
        canvas.save();
        // Because the title began at y = 30, starting the body at titleHeight + 40 leaves a 10 px
        // gap below the title.
        canvas.translate(padding, titleHeight + padding);
        body.draw(canvas);
        canvas.restore();


        paint.setTextSize(90);

        String temp = presentation.getCityTemp();
        float cityTempWidth = paint.measureText(temp);

        // The layout width is the measured text width, so the single line ends exactly at the
        // right margin after the next translate.
        StaticLayout degs = new StaticLayout(temp, paint, (int) cityTempWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
        canvas.translate(0, 0);
        // move to the bottom-right corner; the remaining texts are placed relative to it
        canvas.translate(width - padding - cityTempWidth, height - padding - degs.getHeight());

        // The corner translate above sits outside save/restore, so the origin stays at the
        // temperature's top-left and every later translate builds on it.
        canvas.save();
        degs.draw(canvas);
        canvas.restore();
        paint.setTextSize(30);

        String weatherText = presentation.getCityWeather();
        float cityWeatherWidth = paint.measureText(weatherText);


        StaticLayout stateTextLayout = new StaticLayout(weatherText, paint, (int) cityWeatherWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
        // Moves left by the weather text's width plus the margin, and down by half its height, so
        // it sits beside the temperature.
        canvas.translate(-(cityWeatherWidth + padding), stateTextLayout.getHeight()/2);

        canvas.save();
        stateTextLayout.draw(canvas);
        canvas.restore();

        img = BitmapFactory.decodeResource(view.getResources(), presentation.getConditionIcon());
        int iconWidth = 48;
        int iconHeight = 48;
        img = Bitmap.createScaledBitmap(img, iconWidth, iconHeight, false);
        // The 48 px icon goes 20 px left of the weather text and is vertically centred on it. With
        // a 34 px text height, y = -(48 - 34) / 2 = -7.
        canvas.drawBitmap(img, -img.getWidth() - padding / 2, -(img.getHeight() - stateTextLayout.getHeight())/ 2, new Paint());
        img.recycle();

        paint.setTextSize(30);
        // Keeps the weather width before the variable is reused for the city name's width.
        int weatherWidth = (int) cityWeatherWidth;
        String cityNameText = presentation.getCityName();
        cityWeatherWidth = paint.measureText(cityNameText);


        StaticLayout cityLayout = new StaticLayout(cityNameText, paint, (int) cityWeatherWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
        // Shifting right by weatherWidth - cityWidth aligns the city name's right edge with the
        // weather text. For example, 200 - 120 = 80 px. It also drops the name one line plus 5 px
        // lower.
        canvas.translate((weatherWidth - cityWeatherWidth), cityLayout.getHeight() + 5);

        canvas.save();
        cityLayout.draw(canvas);
        canvas.restore();


        // Needs at least two entries; Color.parseColor throws IllegalArgumentException on an
        // unrecognised colour string.
        String[] colorStrings = presentation.getColors();
        int cFrom = Color.parseColor(colorStrings[0]);
        int cTo = Color.parseColor(colorStrings[1]);
        canvas.getClipBounds();

        // draw the text layer on top of a vertical gradient background
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Runs from cFrom at the top to cTo at y = 480; CLAMP holds the end colours beyond that
        // range.
        Shader shader = new LinearGradient(0, 0, 0, height, cFrom, cTo, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setRotate(0f);
        shader.setLocalMatrix(matrix);
        Paint p = new Paint();
        // Dithering reduces visible banding in the gradient.
        p.setDither(true);
        p.setShader(shader);
        Canvas resultingImage = new Canvas(out);
        resultingImage.drawPaint(p);
        // Transparent parts of the text layer let the gradient show through.
        resultingImage.drawBitmap(returnedBitmap, 0, 0, new Paint());
        return out;
    }

    /**
     * Errors are logged, not thrown, and a Uri for the target file is returned in every case.
     */
    public static Uri preparePhoto(View view, int width, Snack snack, WeaterPresentation presentation) {

        Bitmap bitmap = PhotoUtils.loadBitmapFromView(view, snack, presentation);

        // save to a temp directory on external storage
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp";
        File dir = new File(file_path);
        if(!dir.exists())
            dir.mkdirs();
        // Files are named by the current millisecond, so two calls within the same millisecond
        // write to the same file.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                if (fOut != null) {
                    fOut.flush();
                    fOut.close();
                }
            } catch (IOException e) {
                Timber.e(e,PhotoUtils.class.getName());
            }

        } catch (FileNotFoundException e) {
            Timber.e(e,PhotoUtils.class.getName());

        }
        return Uri.fromFile(file);
    }

}
