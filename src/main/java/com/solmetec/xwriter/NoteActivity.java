/*
 * Runs the multi-page note editor. A ViewFlipper holds one NotePage per page. On load, the stored
 * text is split into pages at "\r\n", and it is joined back the same way when saved to the
 * database or to instance state. onCreate reads style and keyboard options from the default
 * SharedPreferences, then either makes a new note from a shared ACTION_SEND intent or loads the
 * row named by the "rowId" extra; after a re-creation, onRestoreInstanceState rebuilds the pages
 * instead. Every page switch resets undo history and deactivates the shown page before activating
 * the target and moving the flipper. The modified and saveNeeded flags decide what onPause and the
 * toolbar save button write. The refresh-pending flags tell the refresh methods to restyle the
 * pages that are not shown.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class NoteActivity extends Activity implements ColorPickListener {
    
    /**
     * Options-menu item ids counted up from Menu.FIRST. onPrepareOptionsMenu adds these items and
     * onOptionsItemSelected switches on the same ids, so the two methods must stay in step.
     */
    private static final int MENU_INSERT = Menu.FIRST;
    private static final int MENU_REMOVE = Menu.FIRST+1;
    private static final int MENU_SEARCH = Menu.FIRST+2;
    private static final int MENU_WORDCOUNT = Menu.FIRST+3;
    private static final int MENU_SHARE = Menu.FIRST+4;
    
    /**
     * Id that showDialog passes to onCreateDialog, which builds the action menu dialog from
     * actionMenu; the ItemDialog is created with the same id.
     */
    private static final int DIALOG_ACTION = 10;
    
    /**
     * Request codes that onActivityResult branches on; the thumbnail button starts PagePreview
     * with ACTIVITY_PAGE_PREVIEW.
     */
    private static final int ACTIVITY_PAGE_PREVIEW = 2;
    private static final int ACTIVITY_PAGE_GALLERY  = 1;
    
    /**
     * Child order in the flipper is page order, and the displayed child is the page being edited.
     * Every child is cast to NotePage, so nothing else may be added to it.
     */
    ViewFlipper flipper;
    
    /**
     * Filled only when the page layout or font dialog is built, so these stay null before the
     * first dialog and afterwards point at the widgets of the most recent one.
     */
    SeekBar spacingSeek;
    SeekBar marginLeftSeek;
    SeekBar marginRightSeek;
    SeekBar marginTopSeek;
    SeekBar marginBottomSeek;
    SeekBar fontSizeSeek;
    
    TextView spacingText;
    TextView marginLeftText;
    TextView marginRightText;
    TextView marginTopText;
    TextView marginBottomText;
    TextView fontSizeText;
    
    RadioGroup fontRadioGroup;
    RadioGroup capitalizeRadioGroup;
    
    /**
     * Built in onCreate around undoManager, so both refer to the same history.
     */
    NoteTextWatcher textWatcher;
    /**
     * Edit records hold offsets into one page's text, and undo or redo applies them to whichever
     * page is current. For this reason resetUndo is called before every page switch and every mode
     * change.
     */
    private UndoHistory undoManager;
    
    /**
     * Selection handle bitmaps loaded in onCreate; handleWidth and handleHeight come from the
     * middle handle's intrinsic size.
     */
    BitmapDrawable middleHandle;
    BitmapDrawable leftHandle;
    BitmapDrawable rightHandle;
    int handleHeight, handleWidth;
    
    ClipboardManager clipboard;
    
    /**
     * Database row of the open note; every content and password update is keyed on it, and it is
     * carried across re-creation under "RowId".
     */
    private long rowId;
    private String title;
    /**
     * True once the page text changes after the last save. It adds the "*" to the title and makes
     * a save write the text; savePage clears it.
     */
    private boolean modified = false;
    
    
    /**
     * Set when style or settings change, so that a save happens even when the text itself is
     * unchanged.
     */
    boolean saveNeeded = false;
    
    /**
     * Set by markLayoutChanged and markTypefaceChanged and cleared by refreshPageLayout and
     * refreshTypeface once the pages that are not shown have been restyled.
     */
    boolean layoutRefreshPending = false;
    boolean typefaceRefreshPending = false;
    
    /**
     * Null or empty means the note has no password. The action menu shows lock, or reset and
     * unlock, based on this value.
     */
    String passwordHash;
    
    /**
     * Starts at -1 so the first setEditMode call always differs from it and updates the buttons,
     * the toolbar and the page. 0 is reading, 1 is writing.
     */
    int editMode = -1;
    
    /**
     * Built once in onCreate. Items 0 to 6 are fixed; items 7 and 8 are rebuilt each time the
     * settings button is pressed.
     */
    ItemDialog actionMenu = null;
    
    /**
     * Both searches set searchReset to false just before they select a match.
     */
    boolean searchReset = false;
    int searchIndex = -1;
    
    float offset = 0;
    
    /**
     * Reset to 0 each time the misc options dialog opens.
     */
    int miscState = 0;
    
    /**
     * Set to true only around the replace calls made by undo and redo on the toolbar, and cleared
     * by resetUndo.
     */
    boolean undoing = false;
    
    /**
     * Page-flip animations loaded in onCreate. The left pair serves forward moves and the right
     * pair backward ones; jumps clear both so they happen without animation.
     */
    Animation pushRightIn = null;
    Animation pushRightOut = null;
    Animation pushLeftIn = null;
    Animation pushLeftOut = null;
    
    /**
     * The ascent of textPaint sets the extra bottom padding in refreshPageLayout; onCreate sets
     * its size from the screen density.
     */
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint linePaint = new Paint();
    Paint marginPaint = new Paint();
    
    /**
     * Taken from the display metrics in onCreate; screenWidth is passed to the text colour dialog.
     */
    public float scaledDensity = 1.0f;
    public int screenWidth = 0;
    
    /**
     * Opened by ensureDatabase and closed and nulled in onPause, so it is null between onPause and
     * the next onResume or onCreate.
     */
    private NoteStore database = null;
    
    /**
     * Starts with PageStyle defaults, is then overwritten by saved preferences, and, for an
     * existing note, by that note's row.
     */
    PageStyle pageStyle = new PageStyle();
    
    /**
     * Keyboard options kept in preferences. The keyboard dialog hides the auto-correct and
     * auto-complete boxes, but their values are still read and written.
     */
    boolean suggestionEnabled = false;
    private boolean autoCorrect = false;
    private boolean autoComplete = false;
    
    /**
     * Either 0 or one of the InputType capitalisation flags; showKeyboardDialog maps any other
     * value to manual.
     */
    int capitalizeMode = 0;
    boolean caseSensitive = false;
    boolean swipeGesture = true;
    /**
     * onClickToolbar returns at once while this is true.
     */
    boolean toolbarDisabled = false;
    
    boolean autoSave = true;
    
    /**
     * One listener instance of each kind serves every dialog's seek bars and radio groups and is
     * given this activity.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
    RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroupListener(this);
    
    /**
     * Inflates the shared toast layout into a centred custom toast. The icon is mutated before it
     * is tinted white, so the tint does not reach other users of the same drawable resource.
     */
    private void showToast(int iconId, int stringId, int length) {
        View layout;
        LayoutInflater inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.toast_rearrange,(ViewGroup) findViewById(R.id.toast_layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        Drawable drawable = getResources().getDrawable(iconId).mutate();
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        image.setImageDrawable(drawable);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(getResources().getString(stringId));
        text.setTextSize(20);
        text.setLineSpacing(4, 1);
        
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(length);
        toast.setView(layout);
        toast.show();
    }
    
    /**
     * Hides the radio button when font id is not installed; otherwise it shows the button's label
     * in that typeface as a preview.
     */
    private static void applyFontOption(View dlglayout, int button, int id) {
        if (!TypefaceLoader.isFontInstalled(id)) {
            dlglayout.findViewById(button).setVisibility(View.GONE);
        } else {
            ((RadioButton)dlglayout.findViewById(button)).setTypeface(TypefaceLoader.loadTypeface(id));
        }
    }
    
    
    /**
     * Maps a font id to a Typeface: 0 to 2 are the built-in sans-serif, monospace and serif
     * families, 3 to 7 come from TypefaceLoader, and any other id falls back to sans serif.
     * currentTypeface uses the same mapping.
     */
    public static Typeface typefaceFor(int id) {
        Typeface typeface;
        switch (id) {
            case 0:
                typeface = Typeface.SANS_SERIF;
                break;
            case 1:
                typeface = Typeface.MONOSPACE;
                break;
            case 2:
                typeface = Typeface.SERIF;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                typeface = TypefaceLoader.loadTypeface(id);
                break;
            default:
                typeface = Typeface.SANS_SERIF;
                break;
        }
        return typeface;
    }
    
    // Mode 0 is reading, mode 1 is writing
    private Drawable modeButtonDrawable(int mode, boolean highlighted) {
        // Takes the drawable from the button itself, so the colour filter set below changes what
        // that button shows. Any mode other than 0 or 1 returns null and the filter step is
        // skipped.
        Drawable drawable = null;
        switch (mode) {
        case 0:
            drawable = ((ImageButton)findViewById(R.id.ab_readonly)).getDrawable();
            break;
        case 1:
            drawable = ((ImageButton)findViewById(R.id.ab_write)).getDrawable();
            break;
        }
        // A multiply filter with red marks the active mode; a null filter restores the icon's
        // normal colours.
        if (drawable != null) {
            if (highlighted) 
                drawable.setColorFilter(Color.RED,  PorterDuff.Mode.MULTIPLY);
            else
                drawable.setColorFilter(null);
        }
        return drawable;
    }
    
    /**
     * Hashes the string's bytes in the platform default charset and Base64-encodes the 16-byte
     * digest with DEFAULT flags, which end the output with a line break. Any stored value compared
     * with this result must be made the same way. If either exception is thrown, it returns null.
     */
    static String md5Base64(String strPassword) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(strPassword.getBytes());
    
            digest = md.digest();
            return new String(Base64.encode(digest, Base64.DEFAULT), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private void removePage(int index) {
        flipper.removeViewAt(index);
    }
    
    /**
     * Returns false and changes nothing when mode equals the current mode. Which button is
     * un-highlighted depends on the old mode, not the new one. For example, on the first call from
     * -1 to 1, the default branch resets the read button and highlights the write button.
     */
    private boolean setEditMode(int mode, boolean announce) {
        if (editMode != mode) {
            
            switch (editMode) {
            case 1:
                ((ImageButton)findViewById(R.id.ab_write))
                    .setImageDrawable(modeButtonDrawable(1, false));
                ((ImageButton)findViewById(R.id.ab_readonly))
                    .setImageDrawable(modeButtonDrawable(mode, true));
                break;
            default:
                ((ImageButton)findViewById(R.id.ab_readonly))
                    .setImageDrawable(modeButtonDrawable(0, false));
                ((ImageButton)findViewById(R.id.ab_write))
                    .setImageDrawable(modeButtonDrawable(mode, true));
                break;
            }
            
            // Only the shown page receives the new mode here.
            currentPage().applyEditMode(mode);
            
            editMode = mode;
            
            // Reading mode hides the toolbar and its rule, so toolbar actions are reachable only
            // in writing mode.
            if (mode == 0) {
                findViewById(R.id.hrule).setVisibility(View.GONE);
                findViewById(R.id.toolbar).setVisibility(View.GONE);
            } else {
                findViewById(R.id.hrule).setVisibility(View.VISIBLE);
                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            }
            
            // Callers pass false when restoring state, so re-creation does not pop a toast.
            if (announce) {
                int resId = R.string.reading;
                switch (mode) {
                case 0:
                    resId = R.string.reading;
                    break;
                case 1:
                    resId = R.string.writing;
                    break;
                }
                Toast.makeText(NoteActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
            
            return true;
        }
        
        return false;
    }
    
    private NotePage getPage(int index) {
        return (NotePage) this.flipper.getChildAt(index);
    }
    
    // Pages are stored separated by "\r\n"
    private void addPagesFromText(String text) {
        // Every call adds at least one page, and empty text gives a single empty page.
        // Back-to-back separators give an empty page, and a trailing separator gives an empty last
        // page. For example, "a\r\n\r\nb" becomes three pages, "a", "" and "b", and "a\r\n"
        // becomes "a" and "".
        NotePage page;
        
        int length = text.length();
        if (length == 0) {
            page = new NotePage(this, this);
            this.flipper.addView(page);
            
        } else {
            int start = 0;
            int pos = 0;
            
            // The loop ends only after the pass where indexOf returns -1, and that pass adds the
            // final page with the rest of the text.
            while (start >= 0) {
                start = text.indexOf("\r\n", pos);
                page = new NotePage(this, this);
                if (start == -1) {
                    this.flipper.addView(page);
                    if (pos < length) 
                        page.setText(text.substring(pos));
                } else if (pos == start) {
                    this.flipper.addView(page);
                } else {
                    this.flipper.addView(page);
                    String sub = text.substring(pos, start);
                    page.setText(sub);
                } 
                // Skips the two separator characters. On the last pass start is -1, but the loop
                // exits before pos is used again.
                pos = start+2;
            }
        }
    }
    
    /**
     * Opens the store lazily. onPause closes it and nulls the field so that onResume can reopen it
     * here.
     */
    private void ensureDatabase() {
        if (database == null) {
            database = new NoteStore(this);
            database.open();
        }
    }
    
    /**
     * The title gets a trailing "*" while modified is true; markModified and savePage call this
     * after changing that flag.
     */
    private void updateTitle() {
        String str = title;
        if (modified) {
            str = str + "*";
        }
        TextView tv = (TextView) findViewById(R.id.ab_title);
        tv.setText(str);
    }
    
    /**
     * isShown is false when the search frame or any ancestor is not visible, so a hidden parent
     * also counts as search closed.
     */
    private boolean isSearchShown() {
        return findViewById(R.id.search_edit_frame).isShown();
    }
    
    /**
     * Uses >= so a single-page note counts as both first and last page.
     */
    private boolean isLastPage() {
        return this.flipper.getDisplayedChild() >= this.flipper.getChildCount()-1;
    }
    
    private boolean isFirstPage() {
        return this.flipper.getDisplayedChild() == 0;
    }
    
    /**
     * Returns null on the last page; callers must check this or know the page exists.
     */
    private NotePage nextPage() {
        if (this.flipper.getDisplayedChild()+1 >= this.flipper.getChildCount()) return null;
        return (NotePage) this.flipper.getChildAt(this.flipper.getDisplayedChild()+1);
    }
    
    private NotePage previousPage() {
        if (this.flipper.getDisplayedChild() == 0) return null;
        return (NotePage) this.flipper.getChildAt(this.flipper.getDisplayedChild()-1);
    }
    
    /**
     * Passes the activity as the ColorPickListener, so a pick comes back through onColorSelected.
     */
    static void showTextColorDialog(NoteActivity activity) {
        new TextColorDialog(activity, activity, activity.pageStyle.textColor, activity.screenWidth).show();
    }
    
    private void resetUndo() {
        undoManager.reset();
        undoing = false;
    }
    
    /**
     * Builds the page layout dialog and stores its seek bars and labels in the activity's fields
     * for the shared seekBarListener. The seek bar progress is the pixel value itself, with no
     * offset.
     */
    static void showPageLayoutDialog(NoteActivity activity) {
        Dialog dlg = new Dialog(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        dlg.setContentView(inflater.inflate(R.layout.layout_font, (ViewGroup) activity.findViewById(R.id.layout_root)));
        dlg.setTitle(R.string.page_layout);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setOnCancelListener(new LayoutDialogCancelListener(activity));
        
        activity.spacingSeek = (SeekBar) dlg.findViewById(R.id.sspacing);
        activity.marginLeftSeek = (SeekBar) dlg.findViewById(R.id.smargin_left);
        activity.marginRightSeek = (SeekBar) dlg.findViewById(R.id.smargin_right);
        activity.marginTopSeek = (SeekBar) dlg.findViewById(R.id.smargin_top);
        activity.marginBottomSeek = (SeekBar) dlg.findViewById(R.id.smargin_bottom);
        
        activity.spacingText = (TextView) dlg.findViewById(R.id.spacing);
        activity.marginLeftText = (TextView) dlg.findViewById(R.id.margin_left);
        activity.marginRightText = (TextView) dlg.findViewById(R.id.margin_right);
        activity.marginTopText = (TextView) dlg.findViewById(R.id.margin_top);
        activity.marginBottomText = (TextView) dlg.findViewById(R.id.margin_bottom);
        
        // Listeners are attached before setProgress, so loading the stored values calls the
        // listener with fromUser false whenever a value differs from the bar's default.
        activity.spacingSeek.setOnSeekBarChangeListener(activity.seekBarListener);
        activity.marginLeftSeek.setOnSeekBarChangeListener(activity.seekBarListener);
        activity.marginRightSeek.setOnSeekBarChangeListener(activity.seekBarListener);
        activity.marginTopSeek.setOnSeekBarChangeListener(activity.seekBarListener);
        activity.marginBottomSeek.setOnSeekBarChangeListener(activity.seekBarListener);
        
        activity.spacingSeek.setProgress(activity.pageStyle.lineSpacing);
        activity.marginLeftSeek.setProgress(activity.pageStyle.marginLeft);
        activity.marginRightSeek.setProgress(activity.pageStyle.marginRight);
        activity.marginTopSeek.setProgress(activity.pageStyle.marginTop);
        activity.marginBottomSeek.setProgress(activity.pageStyle.marginBottom);
        
        // The labels are written here as well, so they show the stored values even when
        // setProgress leaves a bar unchanged.
        Resources res = activity.getResources();
        activity.spacingText.setText(String.format("%s: %d px",
                res.getString(R.string.line_spacing), Integer.valueOf(activity.pageStyle.lineSpacing)));
        activity.marginLeftText.setText(String.format("%s: %d px",
                res.getString(R.string.margin_left), Integer.valueOf(activity.pageStyle.marginLeft)));
        activity.marginRightText.setText(String.format("%s: %d px",
                res.getString(R.string.margin_right), Integer.valueOf(activity.pageStyle.marginRight)));
        activity.marginTopText.setText(String.format("%s: %d px",
                res.getString(R.string.margin_top), Integer.valueOf(activity.pageStyle.marginTop)));
        activity.marginBottomText.setText(String.format("%s: %d px",
                res.getString(R.string.margin_bottom), Integer.valueOf(activity.pageStyle.marginBottom)));
        dlg.show();
    }
    
    /**
     * Builds the font dialog. Font ids 3 to 7 are tied to the arial, courier, times, georgia and
     * verdana radio buttons, and ids that are not installed have their buttons hidden.
     */
    static void showFontDialog(NoteActivity activity) {
        Dialog dlg = new Dialog(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dlglayout = inflater.inflate(R.layout.font, (ViewGroup) activity.findViewById(R.id.layout_root));
        dlg.setContentView(dlglayout);
        dlg.setTitle(R.string.font);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setOnCancelListener(new FontDialogCancelListener(activity));
        
        applyFontOption(dlglayout, R.id.arial, 3);
        applyFontOption(dlglayout, R.id.courier, 4);
        applyFontOption(dlglayout, R.id.times, 5);
        applyFontOption(dlglayout, R.id.georgia, 6);
        applyFontOption(dlglayout, R.id.verdana, 7);
        
        activity.fontSizeSeek = (SeekBar) dlg.findViewById(R.id.sfont_size);
        activity.fontSizeText = (TextView) dlg.findViewById(R.id.font_size);
        activity.fontSizeSeek.setOnSeekBarChangeListener(activity.seekBarListener);
        activity.fontRadioGroup = (RadioGroup) dlg.findViewById(R.id.rgfont);
        activity.fontRadioGroup.setOnCheckedChangeListener(activity.radioGroupListener);
        
        // The seek bar starts at a font size of 10
        activity.fontSizeSeek.setProgress(activity.pageStyle.fontSize - 10);
        // The label shows the real size while the bar holds the size minus 10; for example, 18 sp
        // is progress 8.
        activity.fontSizeText.setText(String.format("%s: %d sp",
                activity.getResources().getString(R.string.font_size), Integer.valueOf(activity.pageStyle.fontSize)));
        
        // radioGroupListener is already attached, so checking the stored font here also calls it
        // once.
        switch (activity.pageStyle.typeFace) {
            case 0:
                activity.fontRadioGroup.check(R.id.rfont1);
                break;
            case 1:
                activity.fontRadioGroup.check(R.id.rfont2);
                break;
            case 2:
                activity.fontRadioGroup.check(R.id.rfont3);
                break;
            case 3:
                activity.fontRadioGroup.check(R.id.arial);
                break;
            case 4:
                activity.fontRadioGroup.check(R.id.courier);
                break;
            case 5:
                activity.fontRadioGroup.check(R.id.times);
                break;
            case 6:
                activity.fontRadioGroup.check(R.id.georgia);
                break;
            case 7:
                activity.fontRadioGroup.check(R.id.verdana);
                break;
            default:
                activity.fontRadioGroup.check(R.id.rfont1);
                break;
        }
        dlg.show();
    }
    
    /**
     * Builds the keyboard dialog. Suggestions toggle through SuggestionOptionListener, and
     * capitalisation goes through the shared radio group listener.
     */
    static void showKeyboardDialog(NoteActivity activity) {
        Dialog dlg = new Dialog(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        dlg.setContentView(inflater.inflate(R.layout.keyboard, (ViewGroup) activity.findViewById(R.id.layout_root)));
        dlg.setTitle(R.string.keyboard);
        dlg.setCanceledOnTouchOutside(true);
        
        CheckBox suggestionCheck = (CheckBox) dlg.findViewById(R.id.cbSuggestion);
        suggestionCheck.setChecked(activity.suggestionEnabled);
        suggestionCheck.setOnCheckedChangeListener(new SuggestionOptionListener(activity));
        
        CheckBox autoCorrectCheck = (CheckBox) dlg.findViewById(R.id.cbAutoCorrect);
        CheckBox autoCompleteCheck = (CheckBox) dlg.findViewById(R.id.cbAutoComplete);
        autoCorrectCheck.setVisibility(View.GONE);
        autoCompleteCheck.setVisibility(View.GONE);
        
        activity.capitalizeRadioGroup = (RadioGroup) dlg.findViewById(R.id.rgCapitalize);
        activity.capitalizeRadioGroup.setOnCheckedChangeListener(activity.radioGroupListener);
        
        // Capitalization modes are input type flags
        switch (activity.capitalizeMode) {
            // A stored mode that matches none of the flags, such as a combination of them, selects
            // manual.
            case 0:
                activity.capitalizeRadioGroup.check(R.id.capManual);
                break;
            case InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS:
                activity.capitalizeRadioGroup.check(R.id.capAll);
                break;
            case InputType.TYPE_TEXT_FLAG_CAP_WORDS:
                activity.capitalizeRadioGroup.check(R.id.capWord);
                break;
            case InputType.TYPE_TEXT_FLAG_CAP_SENTENCES:
                activity.capitalizeRadioGroup.check(R.id.capSentence);
                break;
            default:
                activity.capitalizeRadioGroup.check(R.id.capManual);
                break;
        }
        dlg.show();
    }
    
    /**
     * Returns a one-based page number: the third child gives 3. A view that is not in the flipper
     * gives 1 rather than an error value.
     */
    final int indexOfPage(View page) {
        int pageIndex = -1;
        int pages = this.flipper.getChildCount();
        for (int i=0; i<pages; i++) {
            if (this.flipper.getChildAt(i) == page) {
                pageIndex = i+1;
                break;
            }
        }
        if (pageIndex == -1) {
            pageIndex = 1;
        }
        return pageIndex;
    }
    
    /**
     * Puts the separator between pages only, never after the last one, so one page yields just its
     * text. With "\r\n" the result splits back into the same pages in addPagesFromText.
     */
    final String joinPages(String separator) {
        int count = this.flipper.getChildCount();
        StringBuilder builder = new StringBuilder();
        for(int i=0; i < count; i++) {
            NotePage page = (NotePage) this.flipper.getChildAt(i);
            builder.append(page.getText());
            if (i != count-1) 
                builder.append(separator);
        }
        return builder.toString();
    }
    
    /**
     * The title is redrawn only on the first change after a save, not on every keystroke.
     */
    final void markModified() {
        if (!this.modified) {
            this.modified = true;
            updateTitle();
        }
    }
    
    final void markSettingsChanged() {
        saveNeeded = true;
    }
    
    // The other pages take a new layout or typeface when the dialog closes
    final void markLayoutChanged() {
        // Existing comment above: only the flag is set here; refreshPageLayout applies the change
        // later to every page but the shown one.
        layoutRefreshPending = true;
    }
    
    final void markTypefaceChanged() {
        typefaceRefreshPending = true;
    }
    
    /**
     * Error code 1 shows the too-short message, 2 the mismatch message, and anything else the
     * invalid-password message.
     */
    final void showPasswordError(int errcode) {
        int resid = R.string.invalid_password;
        if (errcode == 1) resid = R.string.len_too_short;
        else if (errcode == 2) resid = R.string.mismatch_password;
        Toast toast = Toast.makeText(NoteActivity.this, resid, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * Current-page counts and all-page counts are shown in two blocks, with tabs between the line,
     * word and character counts, in a long centred custom toast.
     */
    final void showStatistics(int pageLine, int pageWord, int pageChar, int allLine, int allWord, int allChar) {
        String message = new StringBuilder(getResources().getString(R.string.curr_page))
            .append("\n")
            .append(getResources().getString(R.string.line_count))
            .append(": ")
            .append(Integer.toString(pageLine))
            .append("\t")
            .append(getResources().getString(R.string.word_count))
            .append(": ")
            .append(Integer.toString(pageWord))
            .append("\t")
            .append(getResources().getString(R.string.char_count))
            .append(": ")
            .append(Integer.toString(pageChar))
            .append("\n\n")
            .append(getResources().getString(R.string.all_pages))
            .append("\n")
            .append(getResources().getString(R.string.line_count))
            .append(": ")
            .append(Integer.toString(allLine))
            .append("\t")
            .append(getResources().getString(R.string.word_count))
            .append(": ")
            .append(Integer.toString(allWord))
            .append("\t")
            .append(getResources().getString(R.string.char_count))
            .append(": ")
            .append(Integer.toString(allChar))
            .toString();
            
        View layout;
        LayoutInflater inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.toast_rearrange,(ViewGroup) findViewById(R.id.toast_layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        Drawable drawable = getResources().getDrawable(R.drawable.menu_word).mutate();
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        image.setImageDrawable(drawable);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        text.setTextSize(20);
        text.setLineSpacing(4, 1);
        
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    
    /**
     * Acts whenever the colour differs from pageStyle.textColor, whatever confirmed says. Only the
     * shown page is recoloured here, and saveNeeded makes the next save include the change.
     */
    @Override
    public final void onColorSelected(int color, boolean confirmed) {
        if (this.pageStyle.textColor != color) {
            saveNeeded = true;
            currentPage().applyTextColor(color);
        }
    }
    
    /**
     * When fModified is false, the note content is passed as null with the flag false. The saved
     * toast appears only when text was written, a toast was asked for, and the store reported
     * success. Both flags are cleared whatever the outcome.
     */
    final void savePage(boolean showToast, boolean fModified) {
        boolean success = database.updateNoteContent(rowId, (fModified) ? joinPages("\r\n") : null, fModified);
        if (fModified && showToast && success) {
            showToast(R.drawable.ic_save, R.string.saved, Toast.LENGTH_SHORT);
        }
        this.modified  = false;
        updateTitle();
        saveNeeded = false;
    }
    
    /**
     * commit writes synchronously. The keys must match the ones onCreate reads, including
     * "textSize" for fontSize and "padding*" for the margins.
     */
    final void savePreferences() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefs = pref.edit();
        prefs.putBoolean("EnableSuggestion", suggestionEnabled);
        prefs.putBoolean("AutoCorrect", autoCorrect);
        prefs.putBoolean("AutoComplete", autoComplete);
        prefs.putInt("Capitalize", capitalizeMode);
        prefs.putBoolean("CaseSensitive", caseSensitive);
        prefs.putBoolean("SwipeGesture", swipeGesture);
        prefs.putBoolean("AutoSave", autoSave);
        prefs.putInt("pageTemplate", pageStyle.pageTemplate);
        prefs.putInt("typeFace", pageStyle.typeFace);
        prefs.putInt("textSize", pageStyle.fontSize);
        prefs.putInt("textColor", pageStyle.textColor);
        prefs.putInt("lineSpacing", pageStyle.lineSpacing);
        prefs.putInt("paddingTop", pageStyle.marginTop);
        prefs.putInt("paddingBottom", pageStyle.marginBottom);
        prefs.putInt("paddingLeft", pageStyle.marginLeft);
        prefs.putInt("paddingRight", pageStyle.marginRight);
        prefs.commit();
    }
    
    /**
     * Stores the string exactly as given, in the row and in passwordHash; any hashing is left to
     * the caller.
     */
    final void setPassword(String strPassword) {
        database.updateNotePassword(rowId, strPassword);
        this.passwordHash = strPassword;
    }
    
    final NotePage currentPage() {
        return (NotePage) this.flipper.getCurrentView();
    }
    
    /**
     * Only the case-sensitive box is live; the wrap and whole-word boxes are hidden.
     */
    final void showSearchOptions() {
        Dialog dlg = null;
        dlg = new Dialog(this);
        
        LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.search,(ViewGroup)findViewById(R.id.layout_root));
        dlg.setContentView(layout);
        dlg.setTitle(R.string.search_options);
        dlg.setCanceledOnTouchOutside(true);
        
        CheckBox checkBox = (CheckBox)dlg.findViewById(R.id.cbCaseSensitive);
        checkBox.setChecked(caseSensitive);
        checkBox.setOnCheckedChangeListener(new CaseSensitiveOptionListener(this));
        
        checkBox = (CheckBox)dlg.findViewById(R.id.cbWrapSearch);
        checkBox.setVisibility(View.GONE);
        
        checkBox = (CheckBox)dlg.findViewById(R.id.cbWholeWord);
        checkBox.setVisibility(View.GONE);
        dlg.show();
    }
    
    /**
     * Builds the misc dialog for swipe gestures and autosave, each with its own listener, and
     * resets miscState before showing it.
     */
    final void showMiscOptions() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.misc, (ViewGroup)findViewById(R.id.layout_root));
        
        Dialog dlg = new Dialog(this);
        dlg.setContentView(layout);
        dlg.setTitle(R.string.misc);
        dlg.setCanceledOnTouchOutside(true);
        
        CheckBox gestureCheck = (CheckBox) dlg.findViewById(R.id.cbSwipeGesture);
        gestureCheck.setChecked(swipeGesture);
        gestureCheck.setOnCheckedChangeListener(new SwipeOptionListener(this));
        
        CheckBox autoSaveCheck = (CheckBox) dlg.findViewById(R.id.cbAutoSave);
        autoSaveCheck.setChecked(autoSave);
        autoSaveCheck.setOnCheckedChangeListener(new AutoSaveOptionListener(this));
        
        miscState = 0;
        dlg.show();
    }
    
    /**
     * Does nothing unless a layout change is pending. It skips the shown page and gives every
     * other page the current margins, spacing and font size.
     */
    final void refreshPageLayout() {
        if (layoutRefreshPending) {
            int count = this.flipper.getChildCount();
            int current = this.flipper.getDisplayedChild();
            
            for (int i=0; i<count; i++) {
                if (i == current) continue;
                NotePage page = getPage(i);
                // This local offset hides the field of the same name. The bottom padding adds 10
                // plus the text paint's ascent as a positive number; for example, an ascent of -15
                // and a bottom margin of 20 give 45 px.
                int offset = 10+(int)Math.abs(this.textPaint.ascent());
                page.setPadding(this.pageStyle.marginLeft, this.pageStyle.marginTop, this.pageStyle.marginRight, offset+this.pageStyle.marginBottom);
                page.setLineSpacing(this.pageStyle.lineSpacing, 1);
                page.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.pageStyle.fontSize);
            }
            layoutRefreshPending = false;
        }
    }
    
    /**
     * Works like refreshPageLayout but for the typeface. The Typeface is resolved once and given
     * to every page except the shown one.
     */
    final void refreshTypeface() {
        if (typefaceRefreshPending) {
            int count = this.flipper.getChildCount();
            int current = this.flipper.getDisplayedChild();
            
            Typeface typeface = currentTypeface();
            
            for (int i=0; i<count; i++) {
                if (i == current) continue;
                getPage(i).setTypeface(typeface);
            }
            typefaceRefreshPending = false;
        }
    }
    
    /**
     * Without a password, the old-password row is hidden and the dialog reads as lock; with one,
     * it asks for the old and new passwords and reads as reset. The focus listeners are attached
     * after show because they need the AlertDialog that show returns.
     */
    final void showSetPasswordDialog() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dlglayout = inflater.inflate(R.layout.password, (ViewGroup)findViewById(R.id.layout_root));
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dlglayout);
        
        final EditText oldPasswordText=(EditText) dlglayout.findViewById(R.id.oldpassword);
        final EditText passwordText=(EditText) dlglayout.findViewById(R.id.password);
        
        if (this.passwordHash == null || this.passwordHash.length() <= 0) {
            ((TextView)dlglayout.findViewById(R.id.toldpassword)).setVisibility(View.GONE);
            oldPasswordText.setVisibility(View.GONE);
            ((TextView)dlglayout.findViewById(R.id.tpassword)).setText(R.string.password);
            passwordText.setHint(R.string.enter_password);
            builder.setTitle(R.string.lock);
        } else {
            ((TextView)dlglayout.findViewById(R.id.tpassword)).setText(R.string.new_password);
            passwordText.setHint(R.string.enter_new_password);
            builder.setTitle(R.string.reset_password);
        }
        
        builder.setPositiveButton(R.string.okay, new SetPasswordListener(this, dlglayout));
        builder.setNegativeButton(R.string.cancel, new CancelListener(this));
        
        AlertDialog aldlg = builder.show();
        
        oldPasswordText.setOnFocusChangeListener(new OldPasswordFocusListener(this, aldlg));
        passwordText.setOnFocusChangeListener(new DialogSoftInputFocusListener(this, aldlg));

    }
    
    /**
     * Asks only for the password: the old-password and confirm fields are hidden, and
     * SetPassword's listener is replaced by UnlockPasswordListener.
     */
    final void showUnlockDialog() {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View dlglayout = inflater.inflate(R.layout.password, (ViewGroup)findViewById(R.id.layout_root));
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dlglayout);
        
        TextView oldPasswordLabel= (TextView) dlglayout.findViewById(R.id.toldpassword);
        EditText oldPasswordText=(EditText) dlglayout.findViewById(R.id.oldpassword);
        EditText confirmText=(EditText) dlglayout.findViewById(R.id.confirm);
        oldPasswordLabel.setVisibility(View.GONE);
        oldPasswordText.setVisibility(View.GONE);
        confirmText.setVisibility(View.GONE);
        
        builder.setTitle(R.string.unlock);
        builder.setPositiveButton(R.string.okay, new UnlockPasswordListener(this, dlglayout));
        builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
        
        AlertDialog aldlg = builder.show();
        
        EditText passwordText=(EditText) dlglayout.findViewById(R.id.password);
        passwordText.setOnFocusChangeListener(new UnlockPasswordFocusListener(this, aldlg));
    }

    /**
     * On the last page it moves forward only when that page has text. It then appends a new empty
     * page and marks the note modified, so repeated presses cannot pile up empty pages. On any
     * other page it just flips forward.
     */
    final void goToNextPage() {
        if (this.isLastPage()) {
            if (currentPage().length() > 0) {
                resetUndo();
                currentPage().deactivate();
                
                final NotePage page = new NotePage(NoteActivity.this, NoteActivity.this);
                flipper.addView(page);
                nextPage().activate();
                flipper.setInAnimation(this.pushLeftIn);
                flipper.setOutAnimation(this.pushLeftOut);
                flipper.showNext();
                markModified();
            }
        } else {
            resetUndo();
            currentPage().deactivate();
            nextPage().activate();
            flipper.setInAnimation(this.pushLeftIn);
            flipper.setOutAnimation(this.pushLeftOut);
            flipper.showNext();
        }
    
    }
    
    /**
     * Does nothing on the first page; otherwise it flips back with the right-push animations.
     */
    final void goToPreviousPage() {
        if (!isFirstPage()) {
            resetUndo();
            currentPage().deactivate();
            previousPage().activate();
            flipper.setInAnimation(pushRightIn);
            flipper.setOutAnimation(pushRightOut);
            flipper.showPrevious();
        }
    }
    
    /**
     * Same mapping as typefaceFor, applied to pageStyle.typeFace.
     */
    final Typeface currentTypeface() {
        Typeface typeface;
        switch (this.pageStyle.typeFace) {
            case 0:
                typeface = Typeface.SANS_SERIF;
                break;
            case 1:
                typeface = Typeface.MONOSPACE;
                break;
            case 2:
                typeface = Typeface.SERIF;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                typeface = TypefaceLoader.loadTypeface(this.pageStyle.typeFace);
                break;
            default:
                typeface = Typeface.SANS_SERIF;
                break;
        }
        return typeface;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Pending page actions from the preview run in list order, and each one's indexes refer to
        // the flipper as the earlier actions left it.
        if (requestCode == ACTIVITY_PAGE_PREVIEW) {
            if ((((xWriterApplication) this.getApplication()).pendingTasks).size() > 0) {
                int i = 0;
                int size = (((xWriterApplication) this.getApplication()).pendingTasks).size();
                
                while (i < size) {
                    PageAction pending = (((xWriterApplication) this.getApplication()).pendingTasks).get(i);
                    int start = pending.fromPage, end = pending.toPage;
                    
                    // Action 0 removes the page at toPage.
                    if (pending.action == 0) {
                        // Remove this page
                        removePage(end);
                    } else if (pending.action == 1) {
                        // Move page
                        if (start < end) {
                            // Action 1 puts the page before the target. Removing a page that comes
                            // earlier shifts the target down by one, so the insert index is end-1.
                            // For example, with five pages, start 1 and end 4 removes index 1 and
                            // inserts at 3, just before the page that was at index 4.
                            NotePage item = getPage(start);
                            removePage(start);
                            flipper.addView(item, end-1);
                        } else {
                            NotePage item = getPage(start);
                            removePage(start);
                            flipper.addView(item, end);
                        }
                    } else if (pending.action == 2) {
                        // Action 2 puts the page after the target. For example, start 3 and end 1
                        // removes index 3 and inserts at 2, right after the page at index 1.
                        if (start < end) {
                            NotePage item = getPage(start);
                            removePage(start);
                            flipper.addView(item, end);
                        } else {
                            NotePage item = getPage(start);
                            removePage(start);
                            flipper.addView(item, end+1);
                        }
                    } else if (pending.action == 3) {
                        // Merge pages
                        String mergedText = getPage(end).getText() + "\n\n" + getPage(start).getText();
                        // Action 3 appends the start page's text to the end page's text after a
                        // blank line, then removes the start page.
                        getPage(end).setText(mergedText);
                        removePage(start);
                    }
                    
                    ++i;
                }
                
                ((xWriterApplication) this.getApplication()).clearPending();
                // Once any pending action has run, the note is marked modified and the view jumps
                // without animation to the selected page, or to page 0 when the preview was
                // cancelled.
                markModified();
                if (resultCode == Activity.RESULT_OK) {
                    int pageIndex = intent.getExtras().getInt("RESULT_PAGE_SEL");
                    // An out-of-range selection returns early and leaves the displayed child as
                    // the removals left it.
                    if (pageIndex < 0 || pageIndex >= this.flipper.getChildCount()) return;
                    flipper.setInAnimation(null);
                    flipper.setOutAnimation(null);
                    flipper.setDisplayedChild(pageIndex);
                } else {
                    this.flipper.setInAnimation(null);
                    this.flipper.setOutAnimation(null);
                    this.flipper.setDisplayedChild(0);
                }
                return;
            }
            
            if (resultCode == Activity.RESULT_OK) {
                int pageIndex = intent.getExtras().getInt("RESULT_PAGE_SEL");
                // With no pending actions, only a valid selection that differs from the shown page
                // changes the view.
                if (pageIndex < 0 || pageIndex >= this.flipper.getChildCount() || pageIndex == this.flipper.getDisplayedChild()) return;
                flipper.setInAnimation(null);
                flipper.setOutAnimation(null);
                flipper.setDisplayedChild(pageIndex);
            }
        } else if (requestCode == ACTIVITY_PAGE_GALLERY) {
            // The returned template indexes the xWriterActivity colour tables: the shown page gets
            // the new background, the shared linePaint gets the line colour, and saveNeeded
            // records the style change.
            if (resultCode == Activity.RESULT_OK) {
                int selectedTemplate = intent.getExtras().getInt("RESULT_GALLERY_SEL");
                if (selectedTemplate != pageStyle.pageTemplate) {
                    NotePage page = currentPage();
                    pageStyle.pageTemplate = selectedTemplate;
                    page.setBackgroundColor(xWriterActivity.pageColors[selectedTemplate]);
                    linePaint.setColor(xWriterActivity.lineColors[selectedTemplate]);
                    saveNeeded = true;
                    page.invalidate();
                }
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // A back press first closes the search bar. With autosave on, or nothing modified, the
        // activity finishes, and onPause does any saving. Otherwise it asks whether to save or
        // discard the changes.
        if (isSearchShown()) {
            findViewById(R.id.search_edit_frame).setVisibility(View.GONE);
        } else if (autoSave || (!autoSave && !modified)) {
            super.onBackPressed();
        } else {
            String message = new StringBuilder(getResources().getString(R.string.save))
                .append(" '")
                .append(title)
                .append("'?")
                .toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.save, new SaveAndExitListener(this));
            builder.setNegativeButton(R.string.discard, new ExitListener(this));
            builder.show();
        }
    }
    
    public void onClickActionBar(View v) {
        int id = v.getId();
        // Switching to reading mode also closes an open search bar, because onSearchRequested
        // hides the bar when it is shown.
        if (id == R.id.ab_readonly) {
            resetUndo();
            if (setEditMode(0, true)) {
                if (this.isSearchShown()) {
                    onSearchRequested();
                }
            }
        } else if (id == R.id.ab_write) {
            resetUndo();
            setEditMode(1, true);
        } else if (id == R.id.ab_thumbview) {
            
            ((xWriterApplication) this.getApplication()).clearPending();
            resetUndo();
            
            // Each preview entry is at most the first 150 characters of a page. Longer pages get
            // trailing lines of "..." to show that text was cut. For example, a 400-character page
            // gives 150 characters plus the dots, an 80-character page is sent whole, and an empty
            // page gives "".
            ArrayList<String> arr = new ArrayList<String>();
            String arrPages[] = null;
            
            int pages = flipper.getChildCount();
            int headLen = 0;
            for (int i=0; i<pages; i++) {
                headLen = Math.min(150, getPage(i).length());
                if (headLen < getPage(i).length())
                    arr.add(getPage(i).getText().subSequence(0, headLen)
                        + "...\n...\n...\n...\n...\n...");
                else if (headLen > 0)
                    arr.add(getPage(i).getText().subSequence(0, headLen).toString());
                else
                    arr.add("");
            }
            arrPages = arr.toArray(new String[arr.size()]);
            Intent intent = new Intent(this, PagePreview.class);
            intent.putExtra("arrPages", arrPages);
            intent.putExtra("pageTemplate", pageStyle.pageTemplate);
            intent.putExtra("typeFace", pageStyle.typeFace);
            intent.putExtra("textColor", pageStyle.textColor);
            startActivityForResult(intent, ACTIVITY_PAGE_PREVIEW);
        } else if (id == R.id.ab_settings) {
            Resources res = getResources();
            currentPage().setSelectionActive(false);
            // Items 7 and 8 are rebuilt on every open so the menu matches passwordHash: with a
            // password it offers reset (7) and unlock (8), and without one it offers lock (7)
            // only.
            actionMenu.removeItem(7);
            actionMenu.removeItem(8);
            if (this.passwordHash != null && this.passwordHash.length() > 0) {
                
                actionMenu
                    .addDrawableItem(res, R.string.reset_password, res.getDrawable(R.drawable.menu_lock), 7);
                actionMenu
                    .addDrawableItem(res, R.string.unlock, res.getDrawable(R.drawable.menu_unlock), 8);
            } else {
                actionMenu
                    .addDrawableItem(res, R.string.lock, res.getDrawable(R.drawable.menu_lock), 7);
            }
            actionMenu.refresh();
            showDialog(DIALOG_ACTION);
        }
    }
    
    public void onClickToolbar(View v) {
        if (toolbarDisabled) return;
        
        int id = v.getId();
        NotePage page = currentPage();
        
        if (id == R.id.toolbar_save) {
            // Saves only when there is something to save. Preferences are written too, and the
            // saved toast appears only when text was written.
            if (modified || saveNeeded) {
                savePreferences();
                savePage(true, modified);
            }
        } else if (id == R.id.toolbar_select_all) {
            page.selectToOffset(page.length());
        } else if (id == R.id.toolbar_cut) {
            int start = page.selectionStart();
            int end = page.selectionEnd();
            if (start != end) {
                currentPage().cutPending = true;
                Editable tmpText = page.getText();
                clipboard.setText(tmpText.subSequence(start, end));
                tmpText.delete(start, end);
            }
        } else if (id == R.id.toolbar_copy) {
            int start = page.selectionStart();
            int end = page.selectionEnd();
            if (start != end) {
                clipboard.setText(page.getText().subSequence(start, end));
                showToast(R.drawable.ic_copy, R.string.copied, Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.toolbar_paste) {
            if (clipboard.hasText()) {
                int start = page.selectionStart();
                int end = page.selectionEnd();
                if (start != end) {
                    // Line endings are turned into "\n" before pasting, so no "\r\n" enters a page
                    // and the text cannot split into extra pages when it is joined and reloaded. A
                    // selection is replaced and the caret goes to its start; otherwise the text is
                    // inserted at the caret.
                    page.getText().replace(start, end, clipboard.getText().toString().replace("\r\n", "\n").replace("\r", "\n"));
                    page.setSelected(false);
                    page.setSelection(start);
                } else {
                    page.getText().insert(page.getSelectionEnd(), clipboard.getText().toString().replace("\r\n", "\n").replace("\r", "\n"));
                }
            }
        } else if (id == R.id.toolbar_undo) {
            // Undo replaces the span the edit inserted, newText's length from the record's start
            // and clamped to the text length, with oldText. The caret then goes to the end of the
            // restored text. For example, start 5, old "cat", new "dog!" replaces 5..9 with "cat"
            // and leaves the caret at 8.
            TextEditRecord item = undoManager.undo();
            if (item != null) {
                Editable editor = page.getText();
                int start = item.start;
                int end = Math.min(start+((item.newText != null) ? item.newText.length() : 0), editor.length());
                undoing = true;
                editor.replace(start, end, item.oldText);
                undoing = false;
                page.setSelected(false);
                page.setSelection((item.oldText == null) ? start : item.oldText.length() + start);
            }
        } else if (id == R.id.toolbar_redo) {
            // Redo is the mirror image: it replaces the old text's span with newText and puts the
            // caret after it. undoing is true only during the replace.
            TextEditRecord item = undoManager.redo();
            if (item != null) {
                Editable editor = page.getText();
                int start = item.start;
                int end = Math.min(start+((item.oldText != null) ? item.oldText.length() : 0), editor.length());
                undoing = true;
                editor.replace(start, end, item.newText);
                undoing = false;
                page.setSelected(false);
                page.setSelection((item.newText == null) ? start : item.newText.length() + start);
            }
        } else if (id == R.id.toolbar_page_down) {
            page.pageDown();
        } else if (id == R.id.toolbar_page_up) {
            page.pageUp();
        } else if (id == R.id.toolbar_end) {
            page.moveToEnd();
        } else if (id == R.id.toolbar_home) {
            page.moveToHome();
        } else if (id == R.id.toolbar_page_prev) {
            this.goToPreviousPage();
        } else if (id == R.id.toolbar_page_next) {
            this.goToNextPage();
        } else if (id == R.id.toolbar_page_first) {
            // Jumps to the first or last page without animation, resetting undo and moving
            // activation exactly as the step-by-step moves do.
            if (!isFirstPage()) {
                resetUndo();
                currentPage().deactivate();
                this.getPage(0).activate();
                this.flipper.setInAnimation(null);
                this.flipper.setOutAnimation(null);
                this.flipper.setDisplayedChild(0);
            }
        } else if (id == R.id.toolbar_page_last) {
            if (!isLastPage()) {
                int newPage = this.flipper.getChildCount()-1; 
                resetUndo();
                currentPage().deactivate();
                getPage(newPage).activate();
                this.flipper.setInAnimation(null);
                this.flipper.setOutAnimation(null);
                this.flipper.setDisplayedChild(newPage);
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // scaledDensity includes the user's font scale. textPaint below is set to 16 times it, for
        // example 32 px at density 2.
        scaledDensity = dm.scaledDensity;
        screenWidth = dm.widthPixels;
        
        Resources res = getResources();
        middleHandle = (BitmapDrawable) res.getDrawable(R.drawable.text_select_handle_middle);
        leftHandle = (BitmapDrawable) res.getDrawable(R.drawable.text_select_handle_left);
        rightHandle = (BitmapDrawable) res.getDrawable(R.drawable.text_select_handle_right);
        handleWidth = middleHandle.getIntrinsicWidth();
        handleHeight = middleHandle.getIntrinsicHeight();
        
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(16*scaledDensity);
        
        linePaint.setStyle(Paint.Style.FILL);
        
        marginPaint.setColor(0xFFA00000);
        marginPaint.setStyle(Paint.Style.FILL);
        
        setContentView(R.layout.note_editor);
        
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        
        findViewById(R.id.search_edit_frame).setVisibility(View.GONE);
        
        Resources resources = getResources();
        // Action items 0 to 6 are fixed here, and NoteActionHandler receives the chosen id. Ids 7
        // and 8 are kept for the lock items added in onClickActionBar.
        actionMenu = new ItemDialog(this, DIALOG_ACTION);
        actionMenu
            .addDrawableItem(resources, R.string.background, resources.getDrawable(R.drawable.gd_action_bar_gallery), 0);
        actionMenu
            .addDrawableItem(resources, R.string.text_color, resources.getDrawable(R.drawable.bar_textcolor), 1);
        actionMenu
            .addDrawableItem(resources, R.string.page_layout, resources.getDrawable(R.drawable.bar_layout), 2);
        actionMenu
            .addDrawableItem(resources, R.string.font, resources.getDrawable(R.drawable.bar_font), 3);
        actionMenu
            .addDrawableItem(resources, R.string.keyboard, resources.getDrawable(R.drawable.bar_keypad), 4);
        actionMenu
            .addDrawableItem(resources, R.string.search, resources.getDrawable(R.drawable.gd_action_bar_search).mutate(),5);
        actionMenu
            .addDrawableItem(resources, R.string.misc, resources.getDrawable(R.drawable.misc), 6);
        actionMenu.setSelectionListener(new NoteActionHandler(this));
        
        pushRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        pushRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        pushLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        pushLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        
        // Each of the four flip animations gets its own listener object, built with this activity.
        pushLeftIn.setAnimationListener(new AnimationEndClearListener(this));
        pushLeftOut.setAnimationListener(new AnimationStartSetListener(this));
        pushRightIn.setAnimationListener(new AnimationEndResetListener(this));
        pushRightOut.setAnimationListener(new AnimationStartMarkListener(this));
        
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        
        undoManager = new UndoHistory(this);
        
        textWatcher = new NoteTextWatcher(this, undoManager);
        
        Intent intent = getIntent();
        
        // Each read uses the field's current value as its default, so the first run keeps the
        // initial values in code.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        suggestionEnabled = prefs.getBoolean("EnableSuggestion", suggestionEnabled);
        autoCorrect = prefs.getBoolean("AutoCorrect", autoCorrect);
        autoComplete = prefs.getBoolean("AutoComplete", autoComplete);
        capitalizeMode = prefs.getInt("Capitalize", capitalizeMode);
        caseSensitive = prefs.getBoolean("CaseSensitive", caseSensitive);
        swipeGesture = prefs.getBoolean("SwipeGesture", swipeGesture);
        autoSave = prefs.getBoolean("AutoSave", autoSave);
        pageStyle.pageTemplate = prefs.getInt("pageTemplate", pageStyle.pageTemplate);
        pageStyle.typeFace = prefs.getInt("typeFace", pageStyle.typeFace);
        pageStyle.fontSize = prefs.getInt("textSize", pageStyle.fontSize);
        pageStyle.textColor = prefs.getInt("textColor", pageStyle.textColor);
        pageStyle.lineSpacing = prefs.getInt("lineSpacing", pageStyle.lineSpacing);
        pageStyle.marginTop = prefs.getInt("paddingTop", pageStyle.marginTop);
        pageStyle.marginBottom = prefs.getInt("paddingBottom", pageStyle.marginBottom);
        pageStyle.marginLeft = prefs.getInt("paddingLeft", pageStyle.marginLeft);
        pageStyle.marginRight = prefs.getInt("paddingRight", pageStyle.marginRight);
        
        ensureDatabase();
        
        // A restored share keeps the note it made; onRestoreInstanceState brings back its pages.
        if (savedInstanceState == null && Intent.ACTION_SEND.equals(intent.getAction())) {
            
            // A missing subject becomes an empty title. Line endings in the shared text are
            // normalised before anything is stored, so the text holds no page separator and
            // becomes one page. The new row is inserted at once and the note starts with no
            // password.
            title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            if (title == null) title = "";
            String tmp = intent.getStringExtra(Intent.EXTRA_TEXT);
            String text = (tmp == null) ? "" : tmp.replace("\r\n", "\n").replace("\r", "\n");
            rowId = database.insertNoteWithContent(title, text, "/");
            passwordHash = "";
            
            addPagesFromText(text);
            updateTitle();
            setEditMode(1, true);
        } else if (savedInstanceState == null) {
            // A missing extra gives row id 0. Columns are read by position from 2 to 13, so their
            // order must match what queryNote returns. touchNote is called on the row before the
            // cursor is closed.
            rowId = getIntent().getLongExtra("rowId", 0);
            Cursor cursor = database.queryNote(rowId);
            if (cursor != null) {
                String content;
                this.title = cursor.getString(2);
                content = cursor.getString(3);
                passwordHash = cursor.getString(4);
                pageStyle.pageTemplate = cursor.getInt(5);
                pageStyle.typeFace = cursor.getInt(6);
                pageStyle.fontSize = cursor.getInt(7);
                pageStyle.textColor = cursor.getInt(8);
                pageStyle.lineSpacing = cursor.getInt(9);
                pageStyle.marginTop = cursor.getInt(10);
                pageStyle.marginBottom = cursor.getInt(11);
                pageStyle.marginLeft = cursor.getInt(12);
                pageStyle.marginRight = cursor.getInt(13);
                database.touchNote(rowId);
                cursor.close();
                addPagesFromText(content);
                updateTitle();
            }
            // When state was saved, neither branch runs: onRestoreInstanceState rebuilds the
            // pages, the mode and the cursor after onStart.
            setEditMode(1, true);
        }
    }
    
    @Override 
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_ACTION) {
            // Builds the dialog from actionMenu with an empty title; Activity keeps it for later
            // showDialog calls with this id.
            return actionMenu.createDialog("");
        } else {
            return super.onCreateDialog(id);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        	case MENU_INSERT: {
        	    resetUndo();
        	    currentPage().deactivate();
        	    // The index is read before the insert. Adding at that index pushes the current
        	    // page one place right, so the new page takes over the index and setDisplayedChild
        	    // shows it; for example, inserting while on index 1 moves the old page to index 2.
        	    int index = this.flipper.getDisplayedChild();
                NotePage page = new NotePage(NoteActivity.this, NoteActivity.this);
                // Insert the new page before the current one and show it
                flipper.addView(page, flipper.getDisplayedChild());
                page.activate();
                
                flipper.setInAnimation(null);
                flipper.setOutAnimation(null);
                flipper.setDisplayedChild(index);
                markModified();
                return true;
            }
            case MENU_REMOVE:
                // The last remaining page cannot be removed. Otherwise the next page is activated
                // before the current one is removed, or the previous page when the current one is
                // last.
                if (flipper.getChildCount() <= 1) {
                    showToast(R.drawable.gd_action_bar_trashcan, R.string.remove_note_error, Toast.LENGTH_LONG);
                } else {
                    resetUndo();
                    currentPage().deactivate();
                    NotePage next = nextPage();
                    if (next == null)
                        next = previousPage();
                    next.activate();
                    
                    flipper.setInAnimation(null);
                    flipper.setOutAnimation(null);
                    int index = flipper.getDisplayedChild();
                    removePage(index);
                    markModified();
                }
                return true;
            case MENU_SEARCH:
                onSearchRequested();
                return true;
            case MENU_WORDCOUNT:
                currentPage().showWordCount();
                return true;
            case MENU_SHARE:
                // A package name containing ".free" gets a toast instead of sharing. Otherwise
                // every page goes out as one plain-text share, joined with a blank line rather
                // than the storage separator.
                if (this.getApplicationContext().getPackageName().contains(".free")) {
                    View layout = getLayoutInflater().inflate(R.layout.toast_rearrange, (ViewGroup) findViewById(R.id.toast_layout_root));
                    ((ImageView) layout.findViewById(R.id.image)).setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText(getResources().getString(R.string.purchase_share));
                    text.setTextSize(20);
                    text.setLineSpacing(4, 1);
                    
                    Toast toast = new Toast(this);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                } else {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, joinPages("\n\n"));
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Preferences are always written. The row is written when autosaved text changed or
        // settings changed, and the text is included only in the first case. The store is then
        // closed and nulled for ensureDatabase.
        currentPage().deactivate();
        savePreferences();
        
        if ((autoSave && modified) || saveNeeded) {
            savePage(false, (autoSave && modified));
        }
        
        if (database != null) {
            database.close();
            database = null;
        }
        
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt before every display and is empty while the search bar is shown.
        menu.clear();
        if (!isSearchShown()) {
            menu.add(0, MENU_INSERT, 0, R.string.insert_page).setIcon(R.drawable.gd_action_bar_add);
            menu.add(0, MENU_REMOVE, 0, R.string.remove_page).setIcon(R.drawable.gd_action_bar_trashcan);
            menu.add(0, MENU_SEARCH, 0, R.string.search).setIcon(R.drawable.gd_action_bar_search);
            menu.add(0, MENU_WORDCOUNT, 0, R.string.word_count).setIcon(R.drawable.menu_word);
            menu.add(0, MENU_SHARE, 0, R.string.share).setIcon(R.drawable.gd_action_bar_share);
        }
        
        return true;
        
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        // This local editMode hides the field. The keys must match those written in
        // onSaveInstanceState.
        int editMode = savedInstanceState.getInt("EditMode");
        modified = savedInstanceState.getBoolean("fModified");
        saveNeeded = savedInstanceState.getBoolean("fSaveAttr");
        rowId = savedInstanceState.getLong("RowId");
        passwordHash = savedInstanceState.getString("password");
        int displayedChild = savedInstanceState.getInt("currWriter");
        title = savedInstanceState.getString("title");
        String content = savedInstanceState.getString("content");
        updateTitle();
        
        addPagesFromText(content);
        // A saved page index past the end falls back to 0 and the flipper is left on its default
        // child; otherwise that child is shown.
        if (displayedChild >= this.flipper.getChildCount()) displayedChild = 0;
        else {
            this.flipper.setDisplayedChild(displayedChild);
        }
        
        // The field editMode is still -1 after re-creation, so this call always applies the saved
        // mode, without a toast.
        setEditMode(editMode, false);
        NotePage page = getPage(displayedChild);
        page.activate();
        
        int cursorIndex = savedInstanceState.getInt("cursorSel");
        // The selection is restored only when cursorSel lies between 0 and the length of the whole
        // joined content.
        if (cursorIndex >= 0 && cursorIndex <= content.length()) {
            page.setSelection(cursorIndex);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        ensureDatabase();
        currentPage().activate();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the caret of the shown page and joins all pages with "\r\n", the separator that
        // addPagesFromText splits on when restoring.
        outState.putInt("cursorSel", currentPage().getSelectionStart());
        outState.putInt("EditMode", editMode);
        outState.putBoolean("fModified", modified);
        outState.putBoolean("fSaveAttr", saveNeeded);
        outState.putLong("RowId", rowId);
        outState.putInt("currWriter", this.flipper.getDisplayedChild());
        outState.putString("title", title);
        outState.putString("password", passwordHash);
        
        String data = joinPages("\r\n");
        outState.putString("content", data);
        super.onSaveInstanceState(outState);
    }

    /**
     * When case is ignored, the pattern and each page are both lowercased, so indexes still line
     * up with the original text. The scan runs forward from the current selection's end, so
     * pressing again finds the next match. For example, "ab" in "xxab" with the caret at 0 selects
     * 2..4.
     */
    public void onSearchDown(View v) {
        EditText editText = (EditText) findViewById(R.id.search_text);
        String pattern = null;
        
        if (caseSensitive)
            pattern = editText.getText().toString();
        else 
            pattern = editText.getText().toString().toLowerCase();
        
        if (pattern.length() > 0) {
            String sourceText;
            int count = this.flipper.getChildCount();
            int currentPage = this.flipper.getDisplayedChild();
            
            int start = currentPage().getSelectionEnd();
            for (int i=currentPage; i<count; i++) {
                if (caseSensitive)
                    sourceText = ((NotePage)this.flipper.getChildAt(i)).getText().toString();
                else
                    sourceText = ((NotePage)this.flipper.getChildAt(i)).getText().toString().toLowerCase();
                start = sourceText.indexOf(pattern, start);
                if (start >= 0) {
                    // A match on a later page switches to it without animation, resetting undo and
                    // moving activation like the other page jumps.
                    if (i != currentPage) {
                        resetUndo();
                        currentPage().deactivate();
                        getPage(i).activate();
                        flipper.setInAnimation(null);
                        flipper.setOutAnimation(null);
                        flipper.setDisplayedChild(i);
                    }
                    
                    NotePage page = currentPage();
                    page.requestFocus();
                    page.prepareSelection();
                    page.setSelected(false);
                    searchReset = false;
                    page.setSelection(start, start+pattern.length());
                    page.invalidate();
                    break;
                }
            }
        }
    
    }
    
    /**
     * Toggles the search bar. It refuses to open in reading mode and shows a toast instead. It
     * always returns false.
     */
    @Override
    public boolean onSearchRequested() {
        if (!isSearchShown()) {
            if (editMode == 0) {
                showToast(R.drawable.gd_action_bar_search, R.string.search_in_writing_mode, Toast.LENGTH_SHORT);
                return false;
            }
            findViewById(R.id.search_edit_frame).setVisibility(View.VISIBLE);
            findViewById(R.id.search_text).requestFocus();
        } else {
            findViewById(R.id.search_edit_frame).setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Searches backward, starting one character before the selection start so the current match is
     * skipped. For example, with the second "ab" of "abxab" selected at 3..5, the search starts at
     * 2 and finds index 0. Earlier pages are searched from their end.
     */
    public void onSearchUp(View v) {
        EditText editText = (EditText) findViewById(R.id.search_text);
        String pattern = null;
        
        if (caseSensitive)
            pattern = editText.getText().toString();
        else
            pattern = editText.getText().toString().toLowerCase();
        
        if (pattern.length() > 0) {
            String sourceText;
            int currentPage = this.flipper.getDisplayedChild();
            
            int start = currentPage().getSelectionStart()-1;
            for (int i=currentPage; i>=0; i--) {
                if (caseSensitive)
                    sourceText = ((NotePage)this.flipper.getChildAt(i)).getText().toString();
                else
                    sourceText = ((NotePage)this.flipper.getChildAt(i)).getText().toString().toLowerCase();
                
                start = sourceText.lastIndexOf(pattern, (i != currentPage) ? sourceText.length() : start);
                if (start >= 0) {
                    if (i != currentPage) {
                        resetUndo();
                        currentPage().deactivate();
                        getPage(i).activate();
                        flipper.setInAnimation(null);
                        flipper.setOutAnimation(null);
                        flipper.setDisplayedChild(i);
                    }
                    
                    NotePage page = currentPage();
                    page.requestFocus();
                    page.prepareSelection();
                    page.setSelected(false);
                    searchReset = false;
                    page.setSelection(start, start+pattern.length());
                    page.invalidate();
                    break;
                }
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
}
