/*
 * Gathers helpers that screens call through a fresh Utils made by getInstance. The held context
 * supplies resources, preferences, notifications and activity starts. The span methods build one
 * SpannableString from a prefix and a value and style one part by character offsets. setLocale
 * writes the language that getMonth reads back through CustomerUtils. DownloadPDf is an inner
 * class, so it is created from a Utils instance and reads that instance's context, type, oldCV and
 * extension. It saves the file, then uses openFile, getMimeType and getFileUri to hand it to
 * another app.
 */
package com.sy.forsa.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sy.forsa.R;
import com.sy.forsa.notification.DownloadPDFNotification;

import java.io.File;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Locale;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Text styling, language, drawer and file helpers shared by the screens. Each getInstance call
 * returns a new object bound to the given context; type, oldCV and extension only matter to
 * DownloadPDf.
 */
public class Utils {

    /**
     * Same channel id as the push notifications of MyFirebaseMessagingService.
     */
    private static final String CHANNEL_ID = "new_channel_Id";

    /**
     * May be an Activity or any other context. isDrawerOpened casts it to Activity, while
     * DownloadPDf adds a new-task flag when it is not one.
     */
    private Context context;
    /**
     * 0 opens the downloaded file, 1 shares it.
     */
    private int type;
    /**
     * True for the CV the user uploaded earlier, which keeps its own extension; a generated CV is
     * always a PDF.
     */
    private boolean oldCV;
    /**
     * Used only when oldCV is true and placed after "CV.", so "docx" gives the file name
     * "CV.docx".
     */
    private String extension;

    private Utils(Context context, int type, boolean oldCV, String extension) {
        this.context = context;
        this.type = type;
        this.oldCV = oldCV;
        this.extension = extension;
    }

    public static Utils getInstance(Context context) {
        // Defaults to type 0 and oldCV false, so a DownloadPDf from this instance saves CV.pdf and
        // opens it.
        return new Utils(context, 0, false, null);
    }

    public static Utils getInstance(Context context, int type) {
        return new Utils(context, type, false, null);
    }

    public static Utils getInstance(Context context, int type, boolean oldCV, String extension) {
        return new Utils(context, type, oldCV, extension);
    }

    /**
     * Writes a downloaded CV to the app's download folder while the download notification shows
     * progress, then opens (type 0) or shares (type 1) it.
     */
    public class DownloadPDf extends AsyncTask<ResponseBody, Void, File> {
        private DownloadPDFNotification notification;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress notification appears
            // before the write starts.
            notification = DownloadPDFNotification.getInstance(context);
            notification.displayProgressBarNotification();
        }

        @Override
        protected File doInBackground(ResponseBody... responseBodies) {
            // Returns null when shared storage is not available; the app's internal files folder
            // is used instead.
            File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (directory == null) {
                directory = context.getFilesDir();
            }
            // The result is ignored because an existing folder also returns false. If the folder
            // cannot be made, opening the sink throws an IOException, which the catch turns into
            // null.
            directory.mkdirs();
            // The name never changes, so each download overwrites the previous file of the same
            // extension.
            File file = new File(directory, "CV." + (oldCV ? extension : "pdf"));
            // try-with-resources closes the sink and flushes the buffer even when writeAll fails
            // part way.
            try (BufferedSink out = Okio.buffer(Okio.sink(file))) {
                // Only the first body is used, and it is streamed to the file without loading the
                // whole body into memory.
                out.writeAll(responseBodies[0].source());
            } catch (IOException e) {
                e.printStackTrace();
                // null tells onPostExecute that the write failed.
                return null;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            // On failure, the notification shows an error and no app is started.
            if (file == null) {
                notification.failedProgressNotification();
                return;
            }
            notification.finishProgressNotification(file);
            Intent intent;
            // Any type other than 1 opens the file.
            if (type == 1) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(getMimeType(file));
                share.putExtra(Intent.EXTRA_STREAM, getFileUri(file));
                // Without this grant, the receiving app cannot read the FileProvider URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent = Intent.createChooser(share, context.getString(R.string.shareWith));
            } else {
                intent = openFile(file);
            }
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK; otherwise startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.noAppToOpenFile, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows title in bold followed by text, e.g. ("Ahmad", "Name: ") gives "Name: Ahmad".
     */
    public void setBoldForTitleText(TextView textView, String text, String title) {
        // title must not be null, since its length sets the span end. A null text shows as nothing
        // rather than "null".
        SpannableString spannable = new SpannableString(title + nonNull(text));
        // The span covers only offsets 0 to title.length(), so the text after the title keeps its
        // normal style.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * As setBoldForTitleText, with the title also set to size pixels.
     */
    public void setBoldWithFontSizeForTitleText(TextView textView, String text, String title, int size) {
        SpannableString spannable = new SpannableString(title + nonNull(text));
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span uses the same range as the bold one, so only the title changes size.
        spannable.setSpan(new AbsoluteSizeSpan(size), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    public void setStyleItalicText(TextView textView, String text) {
        String value = nonNull(text);
        SpannableString spannable = new SpannableString(value);
        // The whole value is italic; null text becomes an empty string, so the span is 0 to 0.
        spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Shows text followed by italicText, which alone is italic.
     */
    public void setStyleItalicText(TextView textView, String text, String italicText) {
        // The space separates the parts. For example, ("Rated", "good") gives "Rated good", italic
        // from 6 to 10.
        String start = text + " ";
        SpannableString spannable = new SpannableString(start + italicText);
        spannable.setSpan(new StyleSpan(Typeface.ITALIC), start.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Shows title followed by the "new" mark newText in bold orange.
     */
    public void setStyleForNewText(TextView textView, String title, String newText) {
        // For example, title "Designer" and newText "New" give "Designer New", styled from 9 to
        // 12.
        String start = nonNull(title) + " ";
        SpannableString spannable = new SpannableString(start + newText);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorOrange)),
                start.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Shows text followed by the rating value in bold and in color.
     */
    public void setStyleForCvRatingValue(TextView textView, String text, String value, int color) {
        // For example, ("CV rating:", "80%") gives "CV rating: 80%", with characters 11 to 14 bold
        // and colored.
        String start = text + " ";
        SpannableString spannable = new SpannableString(start + value);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), start.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Closes the activity's drawer if it is open.
     *
     * @return true when the drawer was open, so the caller leaves the back press at that
     */
    public boolean isDrawerOpened() {
        // Needs an Activity context; a layout without drawer_layout returns null and so false.
        DrawerLayout drawer = ((Activity) context).findViewById(R.id.drawer_layout);
        // Both edges are checked, so a drawer on either side counts, including when a
        // right-to-left layout puts it on the other side.
        if (drawer != null && (drawer.isDrawerOpen(GravityCompat.START) || drawer.isDrawerOpen(GravityCompat.END))) {
            drawer.closeDrawers();
            return true;
        }
        return false;
    }

    /**
     * Stores lang as "language_app" and applies it to the resources. With recreate the activity
     * is rebuilt so its views show the new language.
     */
    public void setLocale(String lang, boolean recreate) {
        // Stored before it is applied, so getMonth and later reads of LANG_APP see the new
        // language.
        CustomerUtils.getInstance(context).addString(Constants.LANG_APP, lang);
        Locale locale = new Locale(lang);
        // The default Locale also changes formatting that does not take an explicit locale.
        Locale.setDefault(locale);
        // The application and this context can hold separate Resources, so both are updated.
        // Updating only one would leave text loaded through the other in the old language.
        updateResources(context.getApplicationContext().getResources(), locale);
        updateResources(context.getResources(), locale);
        if (recreate && context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }

    private void updateResources(Resources resources, Locale locale) {
        // A copy is changed and then passed to updateConfiguration, rather than editing the live
        // configuration in place.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // The layout direction follows the locale, so "ar" switches views to right-to-left.
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * @param month 1 to 12
     * @return the month's name in the app language; Arabic uses the Syrian names (آذار for 3)
     */
    public String getMonth(Integer month) {
        String lang = CustomerUtils.getInstance(context).getString(Constants.LANG_APP);
        // With no stored language, English is used, so month 3 gives "March".
        Locale locale = "ar".equals(lang) ? new Locale("ar", "SY") : new Locale(lang == null ? "en" : lang);
        // getMonths is zero-based, hence month - 1. A month outside 1 to 12 throws
        // ArrayIndexOutOfBoundsException, and null throws when it is unboxed.
        return DateFormatSymbols.getInstance(locale).getMonths()[month - 1];
    }

    /**
     * Turns a picked file's path into a content URI, so the resolver can tell its MIME type: the
     * MediaStore entry when there is one, otherwise one served by the app's FileProvider.
     */
    public Uri getUri(ContentResolver contentResolver, String path) {
        Uri filesUri = MediaStore.Files.getContentUri("external");
        // Matches MediaStore rows whose DATA column equals path exactly; try-with-resources closes
        // the cursor.
        try (Cursor cursor = contentResolver.query(filesUri, new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Builds the files URI of the first matching row's id.
                return MediaStore.Files.getContentUri("external", cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            // No MediaStore entry can be read; fall back to the FileProvider below.
        }
        File file = new File(path);
        try {
            // Tried when the path has no readable MediaStore row.
            return getFileUri(file);
        } catch (IllegalArgumentException e) {
            // The file lies outside the provider's paths.
            return Uri.fromFile(file);
        }
    }

    /**
     * Keeps only the last 9 digits of a Syrian mobile number and writes it in the local form,
     * so "+963 9xx", "00963 09xx" and "09xx" all give "09xxxxxxxx".
     */
    public String editSenderPhoneNumber(String phone) {
        // Every non-digit is removed first. For example, "+963 912 345 678" gives "963912345678",
        // whose last 9 digits "912345678" become "0912345678". With fewer than 9 digits, all are
        // kept, so "1234" gives "01234" and an empty string gives "0".
        String digits = phone.replaceAll("[^0-9]", "");
        return "0" + digits.substring(Math.max(digits.length() - 9, 0));
    }

    /**
     * @return an ACTION_VIEW intent for file, readable by the viewer through the FileProvider
     */
    public Intent openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Data and type are set in one call because setType alone clears the data and setData
        // alone clears the type.
        intent.setDataAndType(getFileUri(file), getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public void createNotificationChannel() {
        // Notification channels exist only from Android 8.0; earlier versions need none. Calling
        // this again with the same id only updates the name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.channel_description));
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The authority matches the GenericFileProvider entry of the manifest.
     */
    private Uri getFileUri(File file) {
        // Throws IllegalArgumentException for a file outside the provider's configured paths,
        // which getUri catches.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    private String getMimeType(File file) {
        String name = file.getName();
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH));
        return mimeType == null ? "*/*" : mimeType;
    }

    private String nonNull(String text) {
        // Lets the span methods show a missing value as empty text.
        return text == null ? "" : text;
    }
}
