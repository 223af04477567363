/*
 * Shows a preview of the keyboard theme that takes no touch input. It inflates a keyboard layout
 * whose view and container share one KeyboardThemeResources object. Theme choices arrive as
 * ResourceSelectedEvent objects, from EventBus while the view is attached and directly from init.
 * The default path fills the resources from bundled drawables and applies them at once. The custom
 * path fills the defaults first, then downloads images with Picasso into CallbackStateLoader
 * targets while a loading dialog shows. Two listeners watch those loaders, build the custom
 * drawables once the downloads succeed, and apply them through updateTheme; static flags remember,
 * across instances, whether each resource type last used its default.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.squareup.picasso.Picasso;
import com.pelderen.livewallpaper.tb_wallpaper.CallbackStateLoader;
import com.pelderen.livewallpaper.tb_wallpaper.R;
import com.pelderen.livewallpaper.tb_wallpaper.model.ResourceSelectedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.model.Theme;
import com.pelderen.livewallpaper.tb_wallpaper.model.TmeResource;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Keys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifDrawable;

public class KeyboardPreview extends FrameLayout {

    /**
     * Id that a background resource must have in Theme's background list to be downloaded by the
     * custom background path; entries with any other id are skipped.
     */
    private static final String BACKGROUND             ="background";

    // Image resource types for keys //
    private static final String GO_KEY_NORMAL           = "btn_keyboard_key_normal";
    private static final String GO_FUNC_KEY_NORMAL      = "btn_keyboard_key_func_normal";

    /**
     * These ids and the two key ids above are matched against Theme's key resources in
     * loadCustomKeys. Each id picks which of the seven loaders a download goes into; a key
     * resource with any other id starts no download.
     */
    private static final String GO_SEARCH               = "sym_keyboard_search";
    private static final String GO_SHIFT                = "sym_keyboard_shift";
    private static final String GO_RETURN               = "sym_keyboard_return";
    private static final String GO_SPACE                = "sym_keyboard_space";
    private static final String GO_DELETE               = "sym_keyboard_delete";

    /**
     * Static, so all previews in the process share these flags and they outlive a single view.
     * init replays them, so a new preview starts with the last choice. They change in
     * onResourceSelectedEvent, and loadDefKey and loadDefBackground are also set back to true
     * after a failed download.
     */
    private static boolean loadDefKey        = true;
    private static boolean loadDefBackground = true;
    private static boolean loadDefFont       = true;

    /**
     * Fair lock held while updateTheme pushes settings to the two views, so callers that wait get
     * it in arrival order.
     */
    private final ReentrantLock mUpdateLock = new ReentrantLock(true);
    private RedrawKeyboardView mTestKeyboardView;
    private RedrawKeyboardContainer mTestKeyboardContainer;


    private KeyboardThemeResources keyboardResources;
    /**
     * Download targets for custom images. They are null until a custom load starts and again after
     * detach; both listeners test mLoaderKeyNormal or mLoaderBackground for null before doing
     * anything.
     */
    private CallbackStateLoader mLoaderKeyNormal;
    private CallbackStateLoader mLoaderFuncKeyNormal;
    private CallbackStateLoader mLoaderGoSearch;
    private CallbackStateLoader mLoaderGoReturn;
    private CallbackStateLoader mLoaderGoDelete;
    private CallbackStateLoader mLoaderGoSpace;
    private CallbackStateLoader mLoaderGoShift;
    private CallbackStateLoader mLoaderBackground;

    /**
     * Indeterminate loading dialogs for the key and background downloads. The listeners dismiss
     * them on success or on the first failure.
     */
    private MaterialDialog mLoadingKeys;
    private MaterialDialog mLoadingBackground;

    public KeyboardPreview(Context context) {
        super(context);
        init(context, null);
    }
    public KeyboardPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach limits EventBus delivery to the time the
        // view is in a window; onResourceSelectedEvent is the subscriber.
        EventBus.getDefault().register(this);
        // A new process holds no selection yet: the saved ones are set again.
        final Background savedBackground = KeyboardUtils.getBackground() == null ? KeyboardUtils.loadBackground(getContext()) : null;
        if (savedBackground != null) {
            KeyboardUtils.setBackground(savedBackground);
        }
        final Keys savedKeys = KeyboardUtils.getKeys() == null ? KeyboardUtils.loadKeys(getContext()) : null;
        if (savedKeys != null) {
            KeyboardUtils.setKeys(savedKeys);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the loaders turns off both listeners, which check mLoaderKeyNormal or
        // mLoaderBackground, so downloads that finish after detach change nothing; their loading
        // dialogs are closed here.
        EventBus.getDefault().unregister(this);
        if (mLoadingKeys != null) {
            mLoadingKeys.dismiss();
        }
        if (mLoadingBackground != null) {
            mLoadingBackground.dismiss();
        }
        // release image loaders //
        mLoaderKeyNormal         = null;
        mLoaderFuncKeyNormal     = null;
        mLoaderGoDelete          = null;
        mLoaderGoReturn          = null;
        mLoaderGoSearch          = null;
        mLoaderGoShift           = null;
        mLoaderGoSpace           = null;
        mLoaderBackground        = null;
    }

    /**
     * Inflates the layout into this FrameLayout, finds the container and keyboard view by id,
     * creates an empty resource set, and then replays the three saved choices.
     */
    private void init(Context context, AttributeSet attrs) {

        View root = LayoutInflater.from(context).inflate(R.layout.keyboard_preview, this);

        mTestKeyboardContainer = (RedrawKeyboardContainer) root.findViewById(R.id.keyboard_container);
        mTestKeyboardView = (RedrawKeyboardView) root.findViewById(R.id.keyboard);
        keyboardResources=new KeyboardThemeResources();

        // EventBus is not registered yet at construction, so the handler is called directly. On a
        // custom path this already starts downloads and shows a loading dialog while the view is
        // being built.
        if(loadDefBackground){
            onResourceSelectedEvent(new ResourceSelectedEvent("backgrounds", true));
        }
        else{
            onResourceSelectedEvent(new ResourceSelectedEvent("backgrounds", false));
        }
        if(loadDefKey){
            onResourceSelectedEvent(new ResourceSelectedEvent("keys", true));
        }
        else{
            onResourceSelectedEvent(new ResourceSelectedEvent("keys", false));
        }
        if(loadDefFont){
            onResourceSelectedEvent(new ResourceSelectedEvent("fonts", true));
        }
        else{
            onResourceSelectedEvent(new ResourceSelectedEvent("fonts", false));
        }
    }

    /**
     * Returning true takes every touch event away from the children, so the keyboard inside only
     * displays and never reacts to presses.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Dispatches on the resource type string; any type other than the three cases is ignored. Each
     * default path loads bundled resources, sets its flag, applies the theme and clears the custom
     * flag in Theme. Each custom path sets the flags without applying the theme itself.
     */
    @Subscribe
    public void onResourceSelectedEvent(ResourceSelectedEvent event){
        switch (event.getResType()){
            case "backgrounds":
                if(event.shouldLoadDefault()){
                    loadDefaultBackground();
                    loadDefBackground=true;
                    updateTheme();
                    Theme.getInstance().setHasCustomBackgrounds(false);
                }
                else {
                    // Defaults are loaded first so keyboardResources stays complete while the
                    // custom image downloads. updateTheme() is not called here; the background
                    // listener applies the theme once the image arrives. Each resource with id
                    // "background" starts its own loader and dialog; the last one replaces the
                    // others, and the listener follows only mLoaderBackground.
                    loadDefaultBackground();
                    for (TmeResource bkg : Theme.getInstance().getBackgroundResources()) {
                        if (bkg.getId().equals(BACKGROUND)) {
                            loadCustomBackground(bkg.getValue());
                        }
                    }
                    loadDefBackground=false;
                    Theme.getInstance().setHasCustomBackgrounds(true);
                }
                break;
            case "keys":
                // Keys follow the same pattern as backgrounds: defaults are filled first, and
                // updateTheme is left to the key listener once all seven downloads succeed.
                if(event.shouldLoadDefault()){
                    loadDefaultKeys();
                    loadDefKey=true;
                    updateTheme();
                    Theme.getInstance().setHasCustomKeys(false);
                }
                else {
                    loadDefaultKeys();
                    loadCustomKeys();
                    loadDefKey=false;
                    Theme.getInstance().setHasCustomKeys(true);
                }
                break;
            // Fonts load no resources here; only the flag and Theme's custom-font setting change,
            // and only the default path re-applies the theme.
            case "fonts":
                if(event.shouldLoadDefault()){
                    loadDefFont=true;
                    updateTheme();
                    Theme.getInstance().setHasCustomFonts(false);
                }
                else {
                    loadDefFont=false;
                    Theme.getInstance().setHasCustomFonts(true);
                }
                break;
        }
    }

    /**
     * Rebuilds the preview from scratch each time: the layout params, text sizes, language list
     * and theme resources are all set again, so any change to keyboardResources shows only after
     * this runs.
     */
    private void updateTheme()  {
        // The checks run before the lock is taken, so an early return leaves the lock untouched.
        if (keyboardResources==null || mTestKeyboardView == null || mTestKeyboardContainer==null) {
            return;
        }
        mUpdateLock.lock();
        // No editor info is given, and voice input, language switch and split layout are turned
        // off, so the preview shows a plain layout for the subtype built from the context.
        mTestKeyboardView.setKeyboardLayoutParams(new KeyboardLayoutParams.Builder()
                .setEditorInfo(null)
                .setSubtype(new RichInputMethodSubtype(KeyboardUtilities.createSubtype(getContext())))
                .setVoiceInputKeyEnabled(false)
                .setLanguageSwitchKeyEnabled(false)
                .setSplitLayoutEnabledByUser(false)
                .build());

        mTestKeyboardView.setKeyboardTextSizes(new KeyboardTextSizes(
                KeyboardUtilities.getCharKeyFontSize(getContext()),
                KeyboardUtilities.getLabelKeyFontSize(getContext()),
                KeyboardUtilities.getHintFontSize(getContext()),
                KeyboardUtilities.getKeyPreviewFontSize(getContext())));
        // The preview always shows a single English QWERTY layout, selected at index 0 of this
        // one-entry list.
        List<Language> languages = new ArrayList<Language>();
        languages.add(new Language("English (QWERTY)", "English", "en_US", true, false));

        mTestKeyboardView.setLanguages(languages, 0);
        // Container and keyboard view receive the same resource object, so later field changes in
        // it are shared by both.
        mTestKeyboardContainer.setKeyboardTheme(keyboardResources);
        mTestKeyboardView.setKeyboardTheme(keyboardResources);
        mUpdateLock.unlock();
    }

    /**
     * Prefers an animated GIF decoded from the bundled background resource. If decoding throws
     * IOException, keyboardBackground stays null and the plain drawable of the same resource is
     * used instead.
     */
    private void loadDefaultBackground(){
        GifDrawable keyboardBackground = null;
        try {
            keyboardBackground = new GifDrawable(getContext().getResources(), R.drawable.background);
        } catch (IOException e) {}
        // A previous GifDrawable is recycled before it is replaced, which frees its native frame
        // buffer; the replaced object must not be drawn again afterwards.
        if (keyboardResources.keyboardBackground instanceof GifDrawable) {
            GifDrawable oldBackground = (GifDrawable) keyboardResources.keyboardBackground;
            oldBackground.recycle();
        }
        keyboardResources.keyboardBackground = keyboardBackground==null ? getResources().getDrawable(R.drawable.background) : keyboardBackground;
    }

    /**
     * Any earlier background dialog is dismissed so only one shows. The new loader replaces
     * mLoaderBackground, and the listener reads only that loader.
     */
    private void loadCustomBackground(String definedDrawableName){
        //show loading...
        if (mLoadingBackground != null) {
            mLoadingBackground.dismiss();
        }
        mLoadingBackground = new MaterialDialog.Builder(getContext())
                .title(R.string.keyboard_loading_progress)
                .progress(true, 0).progressIndeterminateStyle(true)
                .canceledOnTouchOutside(false)
                .show();

        // Picasso loader, create a CallbackStateLoader for the background image //
        mLoaderBackground = new CallbackStateLoader(mBackgroundStateChangerListener);
        // Picasso keeps just a weak reference to a Target, so holding the loader in the field
        // keeps it alive until it reports.
        Picasso.with(getContext()).load(definedDrawableName).into(mLoaderBackground);
    }

    // default key and function key images
    private void loadDefaultKeys(){

        // The return icon serves as the done, search, enter, go, next and send symbols. The shift
        // icon serves all three shift states. Drawables are found by names stored in string
        // resources.
        KeyboardThemeResources.ActionSymbolTheme actionSymbol = new KeyboardThemeResources.ActionSymbolTheme();
        actionSymbol.done = getResources().getDrawable(getDrawableByKey(R.string.tme_key_return));
        actionSymbol.search = actionSymbol.done;
        actionSymbol.enter = actionSymbol.done;
        actionSymbol.go = actionSymbol.done;
        actionSymbol.next = actionSymbol.done;
        actionSymbol.send = actionSymbol.done;

        KeyboardThemeResources.KeyBackgroundTheme keyBackground = new KeyboardThemeResources.KeyBackgroundTheme();
        keyBackground.normal = getResources().getDrawable(getDrawableByKey(R.string.tme_key_normal));
        keyBackground.noPreview = getResources().getDrawable(getDrawableByKey(R.string.tme_func_key_normal));
        // newDrawable gives each of these key backgrounds its own Drawable object, with its own
        // bounds, while sharing the loaded image state of the normal key.
        keyBackground.space = keyBackground.normal.getConstantState().newDrawable();
        keyBackground.bigNormal = keyBackground.normal.getConstantState().newDrawable();
        keyBackground.bigNoPreview =  keyBackground.normal.getConstantState().newDrawable();
        keyBackground.bigSpace = keyBackground.normal.getConstantState().newDrawable();

        KeyboardThemeResources.KeyLabelTheme keyLabel = new KeyboardThemeResources.KeyLabelTheme();
        // A ColorStateList with one empty state set matches every state, so each label colour is a
        // single fixed colour.
        keyLabel.normal = new ColorStateList(new int[][]{{}}, new int[]{ResourcesCompat.getColor(getResources(), R.color.keyTextColor,null)});
        keyLabel.noPreview = new ColorStateList(new int[][]{{}}, new int[]{ResourcesCompat.getColor(getResources(), R.color.function_keyTextColor,null)});
        keyLabel.space = keyLabel.noPreview;
        keyLabel.bigNormal = keyLabel.normal;
        keyLabel.bigNoPreview = keyLabel.noPreview;

        KeyboardThemeResources.ShiftSymbolTheme shiftSymbol = new KeyboardThemeResources.ShiftSymbolTheme();
        shiftSymbol.def = getResources().getDrawable(getDrawableByKey(R.string.tme_key_shift));
        shiftSymbol.pressed = shiftSymbol.def;
        shiftSymbol.locked = shiftSymbol.def;

        KeyboardThemeResources.MoreKeysTheme moreKeys = new KeyboardThemeResources.MoreKeysTheme();
        // The more-keys popup uses the same bundled background resource as the keyboard default.
        moreKeys.background = getResources().getDrawable(R.drawable.background);
        moreKeys.keyBackground = keyBackground.normal.getConstantState().newDrawable();
        moreKeys.keyLabelColor = keyLabel.normal;

        keyboardResources.actionSymbol=actionSymbol;
        keyboardResources.keyBackground=keyBackground;
        keyboardResources.keyLabel=keyLabel;
        keyboardResources.shiftSymbol=shiftSymbol;
        keyboardResources.moreKeys=moreKeys;
        keyboardResources.spaceSymbol = getResources().getDrawable(getDrawableByKey(R.string.tme_key_space));
        keyboardResources.deleteSymbol = getResources().getDrawable(getDrawableByKey(R.string.tme_key_delete));

        // mutate() gives the emoji icon its own state, so the colour filter passed to
        // applyFilterColorToIcon with the function-key label colour stays on this copy and not on
        // other users of that resource.
        keyboardResources.emojiViewTextDrawable = KeyboardUtilities.getDrawable(getContext(),getDrawableId(getResources().getString(R.string.tme_keyboard_emoji))).mutate();
        keyboardResources.emojiViewTextDrawable = KeyboardUtilities.applyFilterColorToIcon(keyboardResources.emojiViewTextDrawable, keyLabel.noPreview.getDefaultColor());
    }


    /**
     * Shows the key loading dialog and starts one Picasso download for each key resource whose id
     * matches a loader. Completion is handled by mKeysStateChangerListener, which all seven
     * loaders share.
     */
    private void loadCustomKeys() {

        //show loading...
        mLoadingKeys = new MaterialDialog.Builder(getContext())
                .title(R.string.keyboard_loading_progress)
                .progress(true, 0).progressIndeterminateStyle(true)
                .canceledOnTouchOutside(false)
                .show();

        // Picasso loader,create new CallbackStateLoader for each image //
        mLoaderKeyNormal     = new CallbackStateLoader(mKeysStateChangerListener);
        // All seven loaders must be assigned before any download starts. Once mLoaderKeyNormal is
        // non-null, the listener reads every other loader without a null check.
        mLoaderFuncKeyNormal = new CallbackStateLoader(mKeysStateChangerListener);
        mLoaderGoDelete      = new CallbackStateLoader(mKeysStateChangerListener);
        mLoaderGoReturn      = new CallbackStateLoader(mKeysStateChangerListener);
        mLoaderGoSearch      = new CallbackStateLoader(mKeysStateChangerListener);
        mLoaderGoShift       = new CallbackStateLoader(mKeysStateChangerListener);
        mLoaderGoSpace       = new CallbackStateLoader(mKeysStateChangerListener);

        // Resources that are not images, such as the colour entries the listener reads later,
        // match no case and start no download.
        List<TmeResource> keys = Theme.getInstance().getKeyResources();
        for (TmeResource res : keys) {

            switch (res.getId()){
                case GO_KEY_NORMAL:
                    Picasso.with(getContext()).load(res.getValue()).into(mLoaderKeyNormal);
                    break;
                case GO_FUNC_KEY_NORMAL:
                    Picasso.with(getContext()).load(res.getValue()).into(mLoaderFuncKeyNormal);
                    break;
                case GO_DELETE:
                    Picasso.with(getContext()).load(res.getValue()).into(mLoaderGoDelete);
                    break;
                case GO_RETURN:
                    Picasso.with(getContext()).load(res.getValue()).into(mLoaderGoReturn);
                    break;
                case GO_SEARCH:
                    Picasso.with(getContext()).load(res.getValue()).into(mLoaderGoSearch);
                    break;
                case GO_SHIFT:
                    Picasso.with(getContext()).load(res.getValue()).into(mLoaderGoShift);
                    break;
                case GO_SPACE:
                    Picasso.with(getContext()).load(res.getValue()).into(mLoaderGoSpace);
                    break;
            }
        }
        // A key image that the theme does not list counts as failed, so the loading dialog closes.
        for (CallbackStateLoader loader : new CallbackStateLoader[]{mLoaderKeyNormal, mLoaderFuncKeyNormal,
                mLoaderGoDelete, mLoaderGoReturn, mLoaderGoSearch, mLoaderGoShift, mLoaderGoSpace}) {
            // Only loaders still IDLE are forced to fail; one whose load has already started or
            // finished keeps its state. The first failure reported while the dialog shows closes
            // it through the listener's failure path.
            if (loader.getState() == CallbackStateLoader.LoaderState.IDLE) {
                loader.onBitmapFailed(null);
            }
        }
    }

    // wraps a bitmap as a NinePatchDrawable, or as a density-scaled BitmapDrawable //
    private Drawable readDrawable(Bitmap bitmap) {
        // A bitmap decoded as a nine-patch carries a chunk and becomes a stretchable
        // NinePatchDrawable with empty padding. Any other bitmap is scaled and wrapped as a
        // BitmapDrawable.
        byte[] chunk = bitmap.getNinePatchChunk();
        final boolean is9 = NinePatch.isNinePatchChunk(chunk);
        Drawable keyboardKeyDrawable;
        if (is9) {
            keyboardKeyDrawable = new NinePatchDrawable(getResources(), bitmap, chunk, new Rect(), null);
        } else {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

            // scaledDensity includes the user's font scale. For example, scaledDensity 3.0 gives a
            // factor of 2, so a 100x50 image becomes 200x100, while scaledDensity 1.5 keeps the
            // size unchanged.
            float scaleWidth = metrics.scaledDensity/1.5f;
            float scaleHeight = metrics.scaledDensity/1.5f;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // The filter flag smooths the scaled pixels; a new bitmap is created, and the loader's
            // bitmap is left as it was.
            Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            keyboardKeyDrawable = new BitmapDrawable(getResources(), resized);
        }
        return keyboardKeyDrawable;
    }


    /**
     *
     *  Loader Callbacks for custom images on keys  //
     *
     **/

    CallbackStateLoader.OnStateChangeListener mKeysStateChangerListener = new CallbackStateLoader.OnStateChangeListener() {
        @Override
        public void onLoaderStateChanged(CallbackStateLoader.LoaderState oldState,
                                         CallbackStateLoader.LoaderState currentState) {
            // Runs on every state change of any of the seven key loaders. A null mLoaderKeyNormal
            // means no custom key load is active or the view has detached, so the call does
            // nothing.
            if (mLoaderKeyNormal != null) {

                //  Check that every key image has loaded //
                boolean allReady = mLoaderKeyNormal.getState() == CallbackStateLoader.LoaderState.SUCCESS;
                allReady = allReady && mLoaderFuncKeyNormal.getState() == CallbackStateLoader.LoaderState.SUCCESS;
                allReady = allReady && mLoaderGoDelete.getState() == CallbackStateLoader.LoaderState.SUCCESS;
                allReady = allReady && mLoaderGoReturn.getState() == CallbackStateLoader.LoaderState.SUCCESS;
                allReady = allReady && mLoaderGoSearch.getState() == CallbackStateLoader.LoaderState.SUCCESS;
                allReady = allReady && mLoaderGoShift.getState() == CallbackStateLoader.LoaderState.SUCCESS;
                allReady = allReady && mLoaderGoSpace.getState() == CallbackStateLoader.LoaderState.SUCCESS;

                // The loader that reported this change has failed //
                boolean isFailed = currentState == CallbackStateLoader.LoaderState.FAILED;

                // Success needs all seven loaders in SUCCESS, checked again on each call, so only
                // the last download to finish builds the theme. Failure looks only at the loader
                // that just reported.
                if (allReady) {
                    KeyboardThemeResources.ActionSymbolTheme actionSymbol = new KeyboardThemeResources.ActionSymbolTheme();
                    actionSymbol.done = readDrawable(mLoaderGoReturn.getBitmap());
                    actionSymbol.search = actionSymbol.done;
                    actionSymbol.enter = actionSymbol.done;
                    actionSymbol.go = actionSymbol.done;
                    actionSymbol.next = actionSymbol.done;
                    actionSymbol.send = actionSymbol.done;

                    KeyboardThemeResources.KeyBackgroundTheme keyBackground = new KeyboardThemeResources.KeyBackgroundTheme();
                    keyBackground.normal = readDrawable(mLoaderKeyNormal.getBitmap());
                    keyBackground.noPreview = readDrawable(mLoaderFuncKeyNormal.getBitmap());
                    // The space background decodes the normal key bitmap again, which gives it a
                    // separate scaled bitmap instead of a copy that shares state.
                    keyBackground.space = readDrawable(mLoaderKeyNormal.getBitmap());
                    keyBackground.bigNormal = keyBackground.normal.getConstantState().newDrawable();
                    keyBackground.bigNoPreview =  keyBackground.normal.getConstantState().newDrawable();
                    keyBackground.bigSpace = keyBackground.normal.getConstantState().newDrawable();

                    KeyboardThemeResources.KeyLabelTheme keyLabel = new KeyboardThemeResources.KeyLabelTheme();
                    keyLabel.normal = new ColorStateList(new int[][]{{}}, new int[]{ResourcesCompat.getColor(getResources(), R.color.keyTextColor,null)});
                    keyLabel.noPreview = new ColorStateList(new int[][]{{}}, new int[]{ResourcesCompat.getColor(getResources(), R.color.function_keyTextColor,null)});
                    List<TmeResource> keys = Theme.getInstance().getKeyResources();
                    // The default colours stay where the theme gives none. Later entries override
                    // earlier ones, and "key_label_color" sets both the normal and the function-key
                    // colour, so the order of the resource list decides the final colours.
                    for (TmeResource res : keys) {
                        // Color.parseColor throws IllegalArgumentException for a value it cannot
                        // read. For example, the list keyTextColor=#FF0000 followed by
                        // key_label_color=#00FF00 gives green for both colours, while the reverse
                        // order gives red normal labels and green function labels.
                        if(res.getId().equals("keyTextColor")){
                            keyLabel.normal = new ColorStateList(new int[][]{{}}, new int[]{Color.parseColor(res.getValue())});
                        }
                        if(res.getId().equals("function_keyTextColor")){
                            keyLabel.noPreview = new ColorStateList(new int[][]{{}}, new int[]{Color.parseColor(res.getValue())});
                        }
                        if(res.getId().equals("key_label_color")){
                            keyLabel.normal = new ColorStateList(new int[][]{{}}, new int[]{Color.parseColor(res.getValue())});
                        }
                        if(res.getId().equals("key_label_color")){
                            keyLabel.noPreview = new ColorStateList(new int[][]{{}}, new int[]{Color.parseColor(res.getValue())});
                        }
                    }
                    keyLabel.space = keyLabel.noPreview;
                    keyLabel.bigNormal = keyLabel.normal;
                    keyLabel.bigNoPreview = keyLabel.noPreview;

                    KeyboardThemeResources.ShiftSymbolTheme shiftSymbol = new KeyboardThemeResources.ShiftSymbolTheme();
                    shiftSymbol.def = readDrawable(mLoaderGoShift.getBitmap());
                    shiftSymbol.pressed = shiftSymbol.def;
                    shiftSymbol.locked = shiftSymbol.def;

                    KeyboardThemeResources.MoreKeysTheme moreKeys = new KeyboardThemeResources.MoreKeysTheme();
                    // Unlike the default path, the popup background here comes from the drawable
                    // named by the keyboard background string resource.
                    moreKeys.background = getResources().getDrawable(getDrawableByKey(R.string.tme_keyboard_background));
                    moreKeys.keyBackground = keyBackground.normal.getConstantState().newDrawable();
                    moreKeys.keyLabelColor = keyLabel.normal;

                    keyboardResources.actionSymbol=actionSymbol;
                    keyboardResources.keyBackground=keyBackground;
                    keyboardResources.keyLabel=keyLabel;
                    keyboardResources.shiftSymbol=shiftSymbol;
                    keyboardResources.moreKeys=moreKeys;

                    // The space symbol comes from the loader's own drawable, so it skips the
                    // nine-patch check and density scaling that readDrawable applies to the other
                    // images.
                    keyboardResources.spaceSymbol = mLoaderGoSpace.getDrawable(getContext());
                    keyboardResources.deleteSymbol = readDrawable(mLoaderGoDelete.getBitmap());


                    // The emoji icon uses a fixed bundled drawable, tinted with the final
                    // function-key label colour after the theme's overrides.
                    keyboardResources.emojiViewTextDrawable = KeyboardUtilities.getDrawable(getContext(), R.drawable.kbd_sym_emoji).mutate();
                    keyboardResources.emojiViewTextDrawable = KeyboardUtilities.applyFilterColorToIcon(keyboardResources.emojiViewTextDrawable, keyLabel.noPreview.getDefaultColor());
                    // If the dialog was cancelled, the new resources stay stored in
                    // keyboardResources, but the theme is not applied here.
                    if (!mLoadingKeys.isCancelled()) {
                        mLoadingKeys.dismiss();

                        updateTheme();
                    }
                }
                //  Keyboard has not correctly downloaded keys  //
                else if (isFailed) {
                    // Only the failure that finds the dialog still showing gives the toast; later
                    // failures of other loaders find it dismissed. loadDefKey goes back to true,
                    // so a later preview replays the default keys, which were already loaded
                    // before the download.
                    if (mLoadingKeys != null && mLoadingKeys.isShowing()) {
                        mLoadingKeys.dismiss();
                        Toast.makeText(getContext(), R.string.resource_failed_to_download, Toast.LENGTH_SHORT).show();

                        // Load default
                        loadDefKey = true;
                    }
                }
            }
        }
    };

    /**
     *
     *   Loader Callbacks for custom backgrounds  //
     *
     **/

    CallbackStateLoader.OnStateChangeListener mBackgroundStateChangerListener = new CallbackStateLoader.OnStateChangeListener() {
        @Override
        public void onLoaderStateChanged(CallbackStateLoader.LoaderState oldState,
                                         CallbackStateLoader.LoaderState currentState) {
            // The state is read from mLoaderBackground, not from the loader that reported. A
            // report from an older, replaced loader acts only if the newest one has already
            // finished.
            if (mLoaderBackground != null) {

                //  Keyboard has correctly downloaded the background image  //
                boolean allReady = mLoaderBackground.getState() == CallbackStateLoader.LoaderState.SUCCESS;

                //  Keyboard has not correctly downloaded backgrounds //
                boolean isFailed = mLoaderBackground.getState() == CallbackStateLoader.LoaderState.FAILED;

                if (allReady) {

                    // A GIF set by loadDefaultBackground is recycled before the downloaded
                    // drawable replaces it.
                    if (keyboardResources.keyboardBackground instanceof GifDrawable) {
                        GifDrawable drawable = (GifDrawable)keyboardResources.keyboardBackground;
                        drawable.recycle();
                    }

                    //** Load custom **//
                    keyboardResources.keyboardBackground = mLoaderBackground.getDrawable(getContext());
                    // The dialog is dismissed and the theme applied only on success; the failure
                    // branch leaves the keyboard with the default background loaded earlier.
                    mLoadingBackground.dismiss();
                    updateTheme();
                }
                else if (isFailed) {
                    // The toast and the reset of loadDefBackground happen once, while the dialog
                    // is still showing.
                    if (mLoadingBackground != null && mLoadingBackground.isShowing()) {
                        mLoadingBackground.dismiss();
                        Toast.makeText(getContext(), R.string.resource_failed_to_download, Toast.LENGTH_SHORT).show();

                        // Load default
                        loadDefBackground = true;
                    }
                }
            }
        }
    };

    // looks up a drawable id by its resource name
    private int getDrawableId(String resName)
    {
        // getIdentifier returns 0 when no drawable in this package has that name, and that 0 is
        // passed on to the caller unchanged.
        return getResources().getIdentifier(resName , "drawable", getContext().getPackageName());
    }

    // looks up a drawable id by the resource name stored in a string resource
    private int getDrawableByKey(int key)
    {
        // The string resource holds a drawable name, which is then resolved to a drawable id in
        // this package.
        return getDrawableId(getResources().getString(key));
    }
}
