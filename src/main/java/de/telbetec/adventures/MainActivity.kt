/*
 * Runs the whole game inside one Compose canvas. AdventuresGame builds the texts, preferences,
 * sound effects, engine, shop session and image assets, then runs a frame loop that steps the
 * engine in fixed steps, saves wallet and checkpoint changes, and bumps frameTick so the canvas
 * redraws. Taps go to handleGamePress together with the shared MutableState holders, and back
 * presses go to the topmost open layer. Each frame draws the world, the HUD, the menu panel or
 * pause and shop layers, the new run confirmation, and the language picker, in that order. On
 * pause and before a language switch, progress is written synchronously with commit; the frame
 * loop writes it with apply.
 */
package de.telbetec.adventures

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color as AndroidColor
import android.graphics.Paint as AndroidPaint
import android.graphics.Typeface as AndroidTypeface
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import de.telbetec.adventures.game.AdventuresEngine
import de.telbetec.adventures.game.GameRules
import de.telbetec.adventures.game.NewRunConfirmation
import de.telbetec.adventures.game.Pickup
import de.telbetec.adventures.game.PickupType
import de.telbetec.adventures.graphics.AdventureAssets
import de.telbetec.adventures.graphics.AdventureVisualCatalog
import de.telbetec.adventures.graphics.GameMenuHitRegions
import de.telbetec.adventures.graphics.GameViewport
import de.telbetec.adventures.graphics.ParallaxTileLayout
import de.telbetec.adventures.graphics.ResolvedAdventureVisuals
import de.telbetec.adventures.graphics.ShopHitRegions
import de.telbetec.adventures.graphics.SpriteFrame
import de.telbetec.adventures.graphics.TouchRegion
import de.telbetec.adventures.graphics.drawLanguagePicker
import de.telbetec.adventures.graphics.drawLanguageScrim
import de.telbetec.adventures.graphics.drawLanguageWarning
import de.telbetec.adventures.graphics.drawPauseOverlay
import de.telbetec.adventures.graphics.drawPlatformButton
import de.telbetec.adventures.graphics.drawPlatformPanel
import de.telbetec.adventures.graphics.drawPurchaseConfirmation
import de.telbetec.adventures.graphics.drawShopOverlay
import de.telbetec.adventures.graphics.drawTestCoinOverlay
import de.telbetec.adventures.shop.AdventureShopSession
import de.telbetec.adventures.shop.CosmeticCatalog
import de.telbetec.adventures.shop.CosmeticPreferences
import de.telbetec.adventures.shop.CosmeticShop
import de.telbetec.adventures.shop.OverlayLayer
import kotlin.math.floor
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sin

/** The launcher activity: the whole game is one Compose canvas. */
class MainActivity : AppCompatActivity() {
    /**
     * setContent makes AdventuresGame the only UI. savedInstanceState is not read, because
     * progress is loaded from shared preferences inside the composable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AdventuresGame() }
    }
}

/**
 * Key in the wallet preferences for the starting speed, read as an Int. When the key is absent the
 * engine gets 10.
 */
private const val RUN_SPEED_PREF_KEY = "runner_speed_tenths_v1"

/**
 * Builds the object graph and the state holders, wires up lifecycle and back handling, starts the
 * frame loop, and draws every layer on a single Canvas. Most objects are remembered against
 * context or their inputs, so they survive recomposition. State that plain objects change inside
 * handlers is made visible through overlayRevision.
 */
@Composable
private fun AdventuresGame() {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val texts = remember(context) { AdventureTexts(context) }
    val languagePreferences = remember(context) { LanguageChoiceStore(context) }
    // A locale set explicitly for the app takes precedence over the system configuration. Its tag
    // is also passed to the language switcher as the current tag.
    val explicitLocales = AppCompatDelegate.getApplicationLocales()
    val explicitAppLocaleTag = explicitLocales[0]?.toLanguageTag()
    // Example: no app locale is set and the device locale is fr-FR, so the tag passed to
    // fromLanguageTag is "fr-FR". Once an app locale is set, its tag is used instead.
    val activeLanguage = LanguageChoice.fromLanguageTag(
        explicitAppLocaleTag ?: configuration.locales[0].toLanguageTag(),
    )
    // Computed once per context. The picker opens in FIRST_RUN mode only when shouldPrompt agrees,
    // given the stored completion flag and whether an explicit app locale exists. Otherwise it
    // starts CLOSED.
    val languageUiState = remember(context) {
        LanguageChoiceUiState(
            if (LanguageChoicePolicy.shouldPrompt(
                    choiceCompleted = languagePreferences.isCompleted(),
                    explicitAppLocale = explicitAppLocaleTag != null,
                )
            ) LanguageMode.FIRST_RUN else LanguageMode.CLOSED,
        )
    }
    // The built-in catalog is created once and shared by the cosmetic preferences, the shop, the
    // visual catalog and the purchase confirmation lookup.
    val catalog = remember { CosmeticCatalog.builtIn() }
    // One private preferences file holds the wallet coins, the checkpoint meters and the speed
    // key. It is also handed to CosmeticPreferences, so cosmetic data and run data live side by
    // side.
    val walletPreferences = remember(context) {
        context.getSharedPreferences("adventures_wallet_v1", Context.MODE_PRIVATE)
    }
    val soundPreferences = remember(context) { SoundPreferences(context) }
    // Seeded from the stored preference. handleGamePress receives the state object itself and can
    // flip it, and drawPauseOverlay reads the current value each frame.
    val soundEnabledState = remember(soundPreferences) {
        mutableStateOf(soundPreferences.isEnabled())
    }
    var soundEnabled by soundEnabledState
    // Keyed on context and preferences. The DisposableEffect below releases this instance when it
    // leaves composition.
    val soundEffects = remember(context, soundPreferences) {
        SoundEffects.from(context, soundPreferences)
    }
    val cosmeticPreferences = remember(walletPreferences, catalog) {
        CosmeticPreferences(walletPreferences, catalog)
    }
    // Loaded once per CosmeticPreferences instance. The engine is keyed on this snapshot, so it
    // starts with the snapshot's walletCoins.
    val cosmeticSnapshot = remember(cosmeticPreferences) { cosmeticPreferences.load() }
    // Created with a fixed seed value. The starting checkpoint defaults to 0 and the starting
    // speed to 10 when their preferences are absent.
    val engine = remember(walletPreferences, cosmeticSnapshot) {
        AdventuresEngine(
            seed = 20260924L,
            initialWalletCoins = cosmeticSnapshot.walletCoins,
            initialCheckpointMeters = walletPreferences.getLong("checkpoint_meters", 0L),
            initialSpeedTenths = walletPreferences.getInt(
                RUN_SPEED_PREF_KEY,
                10,
            ),
        )
    }
    // The session wraps the same engine and a CosmeticShop backed by the same preferences. It owns
    // the overlay layer state that the canvas switches on. Test coin tools are on only when the
    // build flag enables them.
    val shopSession = remember(engine, catalog, cosmeticPreferences) {
        AdventureShopSession(
            engine = engine,
            catalog = catalog,
            shop = CosmeticShop(catalog, cosmeticPreferences),
            testToolsEnabled = BuildConfig.TEST_COIN_TOOLS,
        )
    }
    // Tracks the restart dialog for this engine. Its visible flag decides whether
    // drawNewRunConfirmation runs below.
    val newRunConfirmation = remember(engine) { NewRunConfirmation(engine) }
    val visualCatalog = remember(catalog) { AdventureVisualCatalog(catalog) }
    // The map keys are the strings the resolved visuals carry in their key fields, and
    // assets.visual looks them up by those keys. The positional images that follow must stay in
    // the order the AdventureAssets constructor expects: shield bubble, shop arrow, the two check
    // marks, menu button, then the flags.
    val assets = AdventureAssets(
        mapOf(
            "dog_runner_sheet" to ImageBitmap.imageResource(R.drawable.dog_runner_sheet),
            "cat_patrol_sheet" to ImageBitmap.imageResource(R.drawable.cat_patrol_sheet),
            "ground_tile" to ImageBitmap.imageResource(R.drawable.ground_tile),
            "runner_background" to ImageBitmap.imageResource(R.drawable.runner_background),
            "runner_background_night" to ImageBitmap.imageResource(R.drawable.runner_background_night),
            "bush" to ImageBitmap.imageResource(R.drawable.bush),
            "checkpoint_flag" to ImageBitmap.imageResource(R.drawable.checkpoint_flag),
            "candy_background" to ImageBitmap.imageResource(R.drawable.candy_background),
            "candy_ground" to ImageBitmap.imageResource(R.drawable.candy_ground),
            "candy_chocolate" to ImageBitmap.imageResource(R.drawable.candy_chocolate),
            "candy_fork" to ImageBitmap.imageResource(R.drawable.candy_fork),
            "candy_checkpoint" to ImageBitmap.imageResource(R.drawable.candy_checkpoint),
            "city_background_day" to ImageBitmap.imageResource(R.drawable.city_background_day),
            "city_background_night" to ImageBitmap.imageResource(R.drawable.city_background_night),
            "city_brick_roof" to ImageBitmap.imageResource(R.drawable.city_brick_roof),
            "city_steel_beam" to ImageBitmap.imageResource(R.drawable.city_steel_beam),
            "city_barrier" to ImageBitmap.imageResource(R.drawable.city_barrier),
            "city_lamppost_day" to ImageBitmap.imageResource(R.drawable.city_lamppost_day),
            "city_lamppost_night" to ImageBitmap.imageResource(R.drawable.city_lamppost_night),
            "city_ui_button" to ImageBitmap.imageResource(R.drawable.city_ui_button),
            "christmas_background_day" to ImageBitmap.imageResource(R.drawable.christmas_background_day),
            "christmas_background_night" to ImageBitmap.imageResource(R.drawable.christmas_background_night),
            "christmas_snow_ground" to ImageBitmap.imageResource(R.drawable.christmas_snow_ground),
            "christmas_snow_log" to ImageBitmap.imageResource(R.drawable.christmas_snow_log),
            "christmas_woodpile" to ImageBitmap.imageResource(R.drawable.christmas_woodpile),
            "christmas_checkpoint" to ImageBitmap.imageResource(R.drawable.christmas_checkpoint),
            "dog_christmas_sheet" to ImageBitmap.imageResource(R.drawable.dog_christmas_sheet),
            "cat_christmas_sheet" to ImageBitmap.imageResource(R.drawable.cat_christmas_sheet),
            "christmas_wood_button" to ImageBitmap.imageResource(R.drawable.christmas_wood_button),
            "dog_hero_sheet" to ImageBitmap.imageResource(R.drawable.dog_hero_sheet),
            "cat_hero_sheet" to ImageBitmap.imageResource(R.drawable.cat_hero_sheet),
            "coin_points" to ImageBitmap.imageResource(R.drawable.coin_points),
            "coin_minus" to ImageBitmap.imageResource(R.drawable.coin_minus),
            "coin_star" to ImageBitmap.imageResource(R.drawable.coin_star),
            "coin_wings" to ImageBitmap.imageResource(R.drawable.coin_wings),
            "coin_hourglass" to ImageBitmap.imageResource(R.drawable.coin_hourglass),
            "candy_points" to ImageBitmap.imageResource(R.drawable.candy_points),
            "candy_minus" to ImageBitmap.imageResource(R.drawable.candy_minus),
            "candy_star" to ImageBitmap.imageResource(R.drawable.candy_star),
            "candy_wings" to ImageBitmap.imageResource(R.drawable.candy_wings),
            "candy_hourglass" to ImageBitmap.imageResource(R.drawable.candy_hourglass),
            "candy_ui_button" to ImageBitmap.imageResource(R.drawable.candy_ui_button),
            "christmas_gingerbread_points" to ImageBitmap.imageResource(R.drawable.christmas_gingerbread_points),
            "christmas_gingerbread_minus" to ImageBitmap.imageResource(R.drawable.christmas_gingerbread_minus),
            "christmas_gingerbread_star" to ImageBitmap.imageResource(R.drawable.christmas_gingerbread_star),
            "christmas_gingerbread_wings" to ImageBitmap.imageResource(R.drawable.christmas_gingerbread_wings),
            "christmas_gingerbread_hourglass" to
                ImageBitmap.imageResource(R.drawable.christmas_gingerbread_hourglass),
        ),
        ImageBitmap.imageResource(R.drawable.shield_bubble),
        ImageBitmap.imageResource(R.drawable.shop_arrow),
        ImageBitmap.imageResource(R.drawable.shop_check_owned),
        ImageBitmap.imageResource(R.drawable.shop_check_active),
        ImageBitmap.imageResource(R.drawable.menu_button),
        ImageBitmap.imageResource(R.drawable.flag_de),
        ImageBitmap.imageResource(R.drawable.flag_en_gb),
        ImageBitmap.imageResource(R.drawable.flag_es),
        ImageBitmap.imageResource(R.drawable.flag_fr),
        ImageBitmap.imageResource(R.drawable.flag_it),
        ImageBitmap.imageResource(R.drawable.flag_nl),
        ImageBitmap.imageResource(R.drawable.flag_pt),
        ImageBitmap.imageResource(R.drawable.flag_ru),
    )
    // Incremented once per frame after the engine steps. The canvas reads it, so each increment
    // schedules a redraw.
    var frameTick by remember { mutableLongStateOf(0L) }
    // A redraw counter for changes inside plain objects such as the shop session and the language
    // state. Every handler that changes those objects adds 1 to it, and the canvas and this
    // composable both read it.
    val overlayRevisionState = remember { mutableStateOf(0) }
    var overlayRevision by overlayRevisionState
    // Starts from the engine's paused flag. The lifecycle observer and the tap handler keep it in
    // step with the engine afterwards.
    val showPauseOverlayState = remember { mutableStateOf(engine.state.paused) }
    var showPauseOverlay by showPauseOverlayState
    // True while the settings layer is open from the game over panel. drawGame then shows the
    // paused overlay instead of the result panel.
    val showResultSettingsState = remember { mutableStateOf(false) }
    var showResultSettings by showResultSettingsState
    // Mirrors the restart dialog for the back handler. handleGamePress sets it, and the back
    // handler below clears it.
    val showNewRunConfirmationState = remember { mutableStateOf(false) }
    var showNewRunConfirmation by showNewRunConfirmationState
    val lifecycleOwner = LocalLifecycleOwner.current
    // Releases the sound effects when the composable leaves or a new SoundEffects instance
    // replaces this one, so old players are not kept.
    DisposableEffect(soundEffects) {
        onDispose { soundEffects.release() }
    }
    // When several back handlers are enabled, the one composed last takes priority. So the
    // language overlay handles back first, then the new run confirmation, then the pause and
    // result settings layers. The language state is a plain object: reading overlayRevision here
    // recomposes on every overlay change, so its handler follows it.
    overlayRevision
    // Back is handed to the shop session, which decides which layer to close. Only the revision is
    // bumped here; the two visibility flags are left as they are.
    BackHandler(enabled = showPauseOverlay || showResultSettings) {
        shopSession.handleBack()
        overlayRevision += 1
    }
    // Cancels the pending restart through the confirmation object and hides the dialog flag in one
    // step.
    BackHandler(enabled = showNewRunConfirmation) {
        newRunConfirmation.cancel()
        showNewRunConfirmation = false
        ++overlayRevision
    }
    // Registered last, so it wins whenever any language mode is open. cancel decides which mode
    // comes next.
    BackHandler(enabled = languageUiState.mode != LanguageMode.CLOSED) {
        languageUiState.cancel()
        ++overlayRevision
    }

    // Registered again whenever the lifecycle owner or the engine changes. onDispose removes the
    // old observer, so only one observer is active at a time.
    DisposableEffect(lifecycleOwner, engine) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                // Pausing the engine comes first, so the pause overlay flag copied on the next
                // lines reflects the paused state.
                engine.pause()
                shopSession.resetPauseOverlay()
                showPauseOverlay = engine.state.paused
                showResultSettings = false
                // The cosmetic snapshot is committed with the engine's live wallet, because the
                // snapshot's own walletCoins may be behind the running game.
                cosmeticPreferences.commit(
                    shopSession.shop.snapshot.copy(walletCoins = engine.walletCoins),
                )
                // commit blocks until the checkpoint is written. Its Boolean result is not checked
                // here.
                walletPreferences.edit()
                    .putLong(
                        "checkpoint_meters",
                        engine.latestCheckpointMeters
                    )
                    .commit()
                overlayRevision += 1
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Restarts only if the engine instance changes. persistedWallet and persistedCheckpoint start
    // at the engine's values, so nothing is written until those values first change.
    LaunchedEffect(engine) {
        var lastFrame = 0L
        var accumulator = 0f
        var persistedWallet = engine.walletCoins
        var persistedCheckpoint = engine.latestCheckpointMeters
        while (true) {
            // On the first frame lastFrame is 0, so only the timestamp is recorded and no time is
            // simulated.
            withFrameNanos { frameNanos ->
                if (lastFrame != 0L) {
                    // The elapsed time is capped at 0.05 s, so after a stall at most 0.05 s of
                    // simulation runs (6 steps at 120 Hz). Example: a 16.7 ms frame adds 0.0167 s,
                    // two steps of 1/120 s consume 0.0167 s, and the tiny remainder carries over
                    // to the next frame.
                    accumulator += ((frameNanos - lastFrame) / 1_000_000_000f)
                        .coerceAtMost(0.05f)
                    // The simulation advances in fixed 120 Hz steps.
                    while (accumulator >= GameRules.FIXED_STEP_SECONDS) {
                        engine.step(GameRules.FIXED_STEP_SECONDS)
                        // Sound events are drained after every step, so events from several steps
                        // in one frame are all played.
                        soundEffects.play(engine.consumeSoundEvents())
                        accumulator -= GameRules.FIXED_STEP_SECONDS
                    }
                    // The wallet is written asynchronously with apply, and only when it changed.
                    // The shop is then updated, so the shop and the engine agree on the balance.
                    if (engine.walletCoins != persistedWallet) {
                        walletPreferences.edit()
                            .putLong("coins_long", engine.walletCoins)
                            .apply()
                        shopSession.shop.updateWalletFromGameplay(engine.walletCoins)
                        persistedWallet = engine.walletCoins
                    }
                    // The checkpoint is written the same way, only on change, so a steady run
                    // causes no preference writes.
                    if (engine.latestCheckpointMeters != persistedCheckpoint) {
                        walletPreferences.edit()
                            .putLong(
                                "checkpoint_meters",
                                engine.latestCheckpointMeters
                            )
                            .apply()
                        persistedCheckpoint = engine.latestCheckpointMeters
                    }
                    // Bumped only on frames that follow a recorded timestamp, even if no fixed
                    // step ran.
                    frameTick += 1L
                }
                lastFrame = frameNanos
            }
        }
    }

    // All input and drawing go through this one canvas.
    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { size ->
                if (size.width > 0 && size.height > 0) {
                    engine.setVisibleWorldWidth(GameViewport.fromPixels(size.width.toFloat(), size.height.toFloat()).width)
                }
            }
            .pointerInput(engine, shopSession) {
                // Every press goes to handleGamePress. The MutableState objects themselves are
                // passed, not their values, so the handler can change flags the canvas and the
                // back handlers read.
                detectTapGestures(
                    onPress = { pressPosition ->
                        handleGamePress(
                            scope = this,
                            offset = pressPosition,
                            pointerInput = this@pointerInput,
                            languageUiState = languageUiState,
                            activeLanguage = activeLanguage,
                            newRunConfirmation = newRunConfirmation,
                            engine = engine,
                            shopSession = shopSession,
                            context = context,
                            texts = texts,
                            soundEffects = soundEffects,
                            soundPreferences = soundPreferences,
                            walletPreferences = walletPreferences,
                            languageChoiceStore = languagePreferences,
                            explicitAppLocaleTag = explicitAppLocaleTag,
                            cosmeticPreferences = cosmeticPreferences,
                            overlayRevision = overlayRevisionState,
                            isNewRunConfirmationVisible = showNewRunConfirmationState,
                            isResultSettingsVisible = showResultSettingsState,
                            soundEnabled = soundEnabledState,
                            isPauseOverlayVisible = showPauseOverlayState,
                        )
                    },
                )
            },
    ) {
        // Reading both counters makes the canvas redraw on every frame and overlay change.
        frameTick
        overlayRevision
        // The player visuals follow the active loadout in the shop snapshot. The preview visuals
        // follow the loadout the shop session is showing, which drawShopOverlay draws beside the
        // active one.
        val playerVisual = visualCatalog.resolve(shopSession.shop.snapshot.loadout)
        val shopPreviewVisual = visualCatalog.resolve(shopSession.previewLoadout())
        // The lambda becomes drawPausedOverlay. drawGame calls it only when a dimmed menu is
        // showing and the result panel is not.
        drawGame(
            engine = engine,
            assets = assets,
            visuals = playerVisual,
            texts = texts,
            showResultSettings = showResultSettings,
        ) {
            when (shopSession.uiState.layer) {
                OverlayLayer.PAUSE -> drawPauseOverlay(
                    engine = engine,
                    visuals = playerVisual,
                    assets = assets,
                    soundEnabled = soundEnabled,
                    fromResult = showResultSettings,
                    texts = texts,
                )
                OverlayLayer.SHOP -> drawShopOverlay(
                    state = shopSession.uiState,
                    product = shopSession.selectedProduct,
                    activeVisuals = playerVisual,
                    previewVisuals = shopPreviewVisual,
                    assets = assets,
                    nowMillis = System.currentTimeMillis(),
                )
                // The shop is drawn first and the confirmation on top of it. If pendingProductId
                // is null or not found in the catalog, only the shop appears.
                OverlayLayer.PURCHASE_CONFIRM -> {
                    drawShopOverlay(
                        state = shopSession.uiState,
                        product = shopSession.selectedProduct,
                        activeVisuals = playerVisual,
                        previewVisuals = shopPreviewVisual,
                        assets = assets,
                        nowMillis = System.currentTimeMillis(),
                    )
                    shopSession.uiState.pendingProductId
                        ?.let(catalog::product)
                        ?.let { product ->
                            drawPurchaseConfirmation(
                                product = product,
                                visuals = playerVisual,
                                coin = assets.points(playerVisual),
                                ground = assets.panel(playerVisual),
                                button = assets.button(playerVisual),
                                texts = texts,
                            )
                        }
                }
            }
            // Drawn over whichever layer is active, but only while the session flags the test coin
            // tools as visible.
            if (shopSession.testCoinsVisible) {
                drawTestCoinOverlay(playerVisual, assets, texts)
            }
        }
        // Drawn after drawGame, so the restart dialog covers the HUD and menus. It uses the same
        // menu transform as the other panels.
        if (newRunConfirmation.visible) {
            val viewport = GameViewport.fromPixels(size.width, size.height)
            withTransform({
                scale(viewport.scale, viewport.scale, Offset.Zero)
                translate(viewport.menuLeft, viewport.menuTop)
            }) {
                drawNewRunConfirmation(
                    ground = assets.panel(playerVisual),
                    button = assets.button(playerVisual),
                    visual = playerVisual,
                    texts = texts,
                )
            }
        }
        // Drawn last, so it sits above every other layer. The scrim is only scaled, so it covers
        // the whole viewport. The picker is also translated into menu space.
        if (languageUiState.mode != LanguageMode.CLOSED) {
            val viewport = GameViewport.fromPixels(size.width, size.height)
            withTransform({ scale(viewport.scale, viewport.scale, Offset.Zero) }) {
                drawLanguageScrim(viewport)
            }
            withTransform({
                scale(viewport.scale, viewport.scale, Offset.Zero)
                translate(viewport.menuLeft, viewport.menuTop)
            }) {
                // FIRST_RUN and SETTINGS_PICKER share the picker, and firstRun tells it which
                // variant to draw. CONFIRM_SWITCH shows the warning instead.
                when (languageUiState.mode) {
                    LanguageMode.FIRST_RUN,
                    LanguageMode.SETTINGS_PICKER ->
                        drawLanguagePicker(
                            visuals = playerVisual,
                            assets = assets,
                            texts = texts,
                            firstRun = languageUiState.mode == LanguageMode.FIRST_RUN,
                            active = activeLanguage,
                        )
                    LanguageMode.CONFIRM_SWITCH ->
                        drawLanguageWarning(playerVisual, assets, texts)
                    LanguageMode.CLOSED -> Unit
                }
            }
        }
    }
}

/**
 * Builds a LanguageSwitcher whose save step commits the wallet and the checkpoint synchronously
 * and whose apply step sets the app locales, then asks it to choose. On APPLIED or UNCHANGED the
 * language overlay is closed. On SAVE_FAILED a toast is shown and the overlay stays open.
 */
internal fun applyLanguageChoice(
    languageChoiceStore: LanguageChoiceStore,
    explicitAppLocaleTag: String?,
    languageUiState: LanguageChoiceUiState,
    context: Context,
    texts: AdventureTexts,
    cosmeticPreferences: CosmeticPreferences,
    shopSession: AdventureShopSession,
    engine: AdventuresEngine,
    walletPreferences: SharedPreferences,
    choice: LanguageChoice,
    firstRun: Boolean,
) {
    // saveProgress returns true only when both the cosmetic snapshot with the current
    // wallet and the checkpoint were committed. setApplicationLocales recreates running
    // activities when the locale list changes, so the save is handed to the switcher together
    // with the locale change.
    val outcome = LanguageSwitcher(
        persistence = languageChoiceStore,
        saveProgress = {
            val walletSaved = cosmeticPreferences.commit(
                shopSession.shop.snapshot.copy(walletCoins = engine.walletCoins),
            )
            val runSaved = walletPreferences.edit()
                .putLong("checkpoint_meters", engine.latestCheckpointMeters)
                .commit()
            walletSaved && runSaved
        },
        applyLocale = { tag ->
            AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.forLanguageTags(tag),
            )
        },
    ).choose(
        choice = choice,
        currentTag = explicitAppLocaleTag,
        firstRun = firstRun,
    )
    // Each SwitchResult is handled here. A failed save leaves languageUiState as it was, so the
    // user can try again or cancel.
    when (outcome) {
        SwitchResult.APPLIED,
        SwitchResult.UNCHANGED -> languageUiState.applied()
        SwitchResult.SAVE_FAILED ->
            Toast.makeText(
                context,
                texts.text(R.string.language_save_failed),
                Toast.LENGTH_LONG,
            ).show()
    }
}

/**
 * Opens the URL with an ACTION_VIEW intent. Any exception from startActivity, such as no app
 * handling the URI, shows a toast instead of crashing.
 */
internal fun openLegalPage(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    try {
        context.startActivity(intent)
    } catch (_: Exception) {
        Toast.makeText(context, context.getString(R.string.browser_unavailable), Toast.LENGTH_LONG).show()
    }
}

/**
 * Draws one frame in scaled viewport units. The world is drawn translated down by worldTop and
 * clipped from the viewport top to y 540. The HUD text follows, then a dim layer with either the
 * game panel or drawPausedOverlay whenever the engine is ready, over or paused.
 */
private fun DrawScope.drawGame(
    engine: AdventuresEngine,
    assets: AdventureAssets,
    visuals: ResolvedAdventureVisuals,
    texts: AdventureTexts,
    showResultSettings: Boolean,
    drawPausedOverlay: DrawScope.() -> Unit,
) {
    val viewport = GameViewport.fromPixels(size.width, size.height)
    withTransform({ scale(viewport.scale, viewport.scale, Offset.Zero) }) {
        // Inside this translation y 0 is the world's top. The clip top of -worldTop reaches back
        // up to the screen's top edge, so the background also fills the strip above the world.
        translate(top = viewport.worldTop) {
            clipRect(
                left = 0f,
                top = -viewport.worldTop,
                right = viewport.width,
                bottom = 540f,
                clipOp = ClipOp.Intersect,
            ) {
                // Each world object is drawn at its world x minus cameraX and skipped when it is
                // outside the viewport plus a margin.
                val cameraX = engine.cameraX
                drawParallaxBackground(assets.visual(visuals.world.backgroundKey), cameraX, viewport)

                // Checkpoints are drawn within 80 units beyond either edge. A flag counts as
                // reached, and is drawn untinted, when its meters are at or below the latest
                // checkpoint.
                engine.checkpoints.forEach { checkpoint ->
                    val screenX = checkpoint.x - cameraX
                    if (screenX in -80f..viewport.width + 80f) {
                        drawCheckpointFlag(
                            image = assets.visual(visuals.world.checkpointKey),
                            x = screenX,
                            groundTop = checkpoint.groundTop,
                            active = checkpoint.meters <= engine.latestCheckpointMeters,
                            anchorX = visuals.world.checkpointAnchorX,
                        )
                    }
                }
                engine.platforms.forEach { platform ->
                    val screenX = platform.x - cameraX
                    // A platform is drawn if any part of it overlaps the horizontal range 0 to
                    // viewport.width.
                    if (screenX + platform.width >= 0f && screenX <= viewport.width) {
                        // Floating platforms get a translucent rounded shadow, inset 12 units on
                        // each side and 5 units lower, drawn before the tile so it shows beneath.
                        if (platform.isFloating) {
                            drawRoundRect(
                                color = Color(0x24426779),
                                topLeft = Offset(screenX + 12f, platform.top + 5f),
                                size = Size(platform.width - 24f, platform.height + 1f),
                                cornerRadius = CornerRadius(8f),
                            )
                        }
                        drawPlatformTile(
                            assets.visual(
                                if (platform.isFloating) visuals.world.floatingGroundKey
                                else visuals.world.groundKey,
                            ),
                            screenX,
                            platform.top,
                            platform.width,
                            platform.height,
                            colorFilter = ColorFilter.tint(Color(visuals.world.groundTintArgb), BlendMode.Modulate),
                            singleRow = platform.isFloating &&
                                visuals.world.floatingGroundKey != visuals.world.groundKey,
                        )
                    }
                }
                engine.pickups.forEach { pickup ->
                    val screenX = pickup.x - cameraX
                    // Pickups are culled with a 40 unit margin on each side.
                    if (screenX in -40f..viewport.width + 40f) {
                        drawPickup(
                            pickup = pickup,
                            x = screenX,
                            y = pickup.y + sin(engine.visualTime * 4f + pickup.x) * 3f,
                            coinPoints = assets.visual(visuals.ui.pickupPointsKey),
                            coinMinus = assets.visual(visuals.ui.pickupMinusKey),
                            coinWings = assets.visual(visuals.ui.pickupWingsKey),
                            coinHourglass = assets.visual(visuals.ui.pickupHourglassKey),
                            coinStar = assets.visual(visuals.ui.pickupStarKey),
                        )
                    }
                }
                engine.hedges.forEach { hedge ->
                    val screenX = hedge.x - cameraX
                    // Hedges are culled with a 20 unit margin. They are tinted with the theme's
                    // thorn colour using Modulate.
                    if (screenX + hedge.width >= -20f && screenX <= viewport.width + 20f) {
                        drawThornHedge(
                            image = assets.visual(visuals.world.thornKey),
                            x = screenX,
                            y = hedge.y,
                            width = hedge.width,
                            height = hedge.height,
                            colorFilter = ColorFilter.tint(Color(visuals.world.thornTintArgb), BlendMode.Modulate),
                        )
                    }
                }
                engine.cats.forEach { cat ->
                    val screenX = cat.x - cameraX
                    // Cats are kept within 100 units of either edge. The frame index is taken
                    // modulo the frame count, so any animation counter maps to a valid frame. Cats
                    // with a positive direction are mirrored.
                    if (screenX > -100f && screenX < viewport.width + 100f) {
                        drawSprite(
                            sheet = assets.visual(visuals.world.catSheetKey),
                            frame = visuals.world.catFrames[cat.getAnimationFrame().mod(visuals.world.catFrames.size)],
                            centerX = screenX + cat.width / 2f,
                            feetY = cat.y + cat.height,
                            pixelsToWorld = 0.2f,
                            flipHorizontal = cat.direction > 0f,
                        )
                    }
                }

                val player = engine.state.player
                val screenX = player.x - cameraX
                // While the star effect is active, the bubble size oscillates between 129 and 135,
                // it rotates up to ±5 degrees around the player's centre, and its alpha moves
                // between 0.67 and 0.83.
                if (engine.state.starRemaining > 0f) {
                    val centerX = screenX + player.width / 2f
                    val centerY = player.y + player.height / 2f
                    val bubbleSize = (sin(engine.visualTime * 3f) * 3f + 132f).toInt()
                    rotate(degrees = sin(engine.visualTime * 1.8f) * 5f, pivot = Offset(centerX, centerY)) {
                        drawImage(
                            image = assets.shieldBubble,
                            dstOffset = IntOffset(
                                (centerX - bubbleSize / 2f).toInt(),
                                (centerY - bubbleSize / 2f).toInt(),
                            ),
                            dstSize = IntSize(bubbleSize, bubbleSize),
                            alpha = 0.75f + sin(engine.visualTime * 4f) * 0.08f,
                            filterQuality = FilterQuality.High,
                        )
                    }
                }
                // The player sprite uses a 0.25 pixel-to-world scale against the cats' 0.2. The
                // theme's anchors decide where the frame sits relative to the player's centre and
                // feet.
                drawSprite(
                    sheet = assets.visual(visuals.player.sheetKey),
                    frame = visuals.player.frames[
                        engine.playerAnimationFrame.mod(visuals.player.frames.size)
                    ],
                    centerX = screenX + player.width / 2f,
                    feetY = player.y + player.height,
                    pixelsToWorld = 0.25f,
                    anchorX = visuals.player.anchorX,
                    anchorY = visuals.player.anchorY,
                )
            }
        }

        // The pause button appears only during active play. Shifting left by viewport.width - 960
        // keeps its fixed coordinates against the right edge on wider viewports.
        if (!engine.state.ready && !engine.state.gameOver && !engine.state.paused) {
            translate(left = viewport.width - 960f) {
                drawPauseButton(assets.button(visuals), visuals)
            }
        }

        val native = drawContext.canvas.nativeCanvas
        // A new paint is built each frame and reused for all HUD lines, changing only the text
        // size between them.
        val hud = AndroidPaint(AndroidPaint.ANTI_ALIAS_FLAG).apply {
            color = AndroidColor.WHITE
            textSize = 25f
            typeface = AndroidTypeface.create(AndroidTypeface.DEFAULT, AndroidTypeface.BOLD)
            setShadowLayer(4f, 0f, 2f, AndroidColor.argb(140, 0, 0, 0))
        }
        native.drawText(
            texts.text(R.string.distance_value, texts.compact(engine.distanceMeters)),
            28f,
            42f,
            hud,
        )
        hud.textSize = 17f
        native.drawText(
            texts.text(R.string.hud_speed, texts.speedValue(engine.speed / GameRules.START_SPEED)),
            29f,
            68f,
            hud,
        )
        native.drawText(texts.text(R.string.hud_points, engine.score), 29f, 93f, hud)
        native.drawText(
            texts.text(
                if (visuals.ui.isCandy) R.string.hud_candy else R.string.hud_coins,
                texts.compact(engine.walletCoins),
            ),
            29f,
            117f,
            hud,
        )

        // Only active effects get a row, and each one moves the next row down 21 units.
        // remaining.toInt() + 1 shows 0.3 s as 1 and 2.0 s as 3, so a running effect never reads
        // 0.
        hud.textSize = 15f
        var statusY = 141f
        listOf(
            Triple(R.string.effect_star, engine.state.starRemaining, assets.visual(visuals.ui.pickupStarKey)),
            Triple(R.string.effect_wings, engine.state.wingsRemaining, assets.visual(visuals.ui.pickupWingsKey)),
            Triple(
                R.string.effect_hourglass,
                engine.state.hourglassRemaining,
                assets.visual(visuals.ui.pickupHourglassKey),
            ),
        ).forEach { (labelRes, remaining, icon) ->
            if (remaining > 0f) {
                drawImage(
                    image = icon,
                    dstOffset = IntOffset(29, statusY.toInt() - 16),
                    dstSize = IntSize(20, 18),
                    filterQuality = FilterQuality.High,
                )
                native.drawText(
                    texts.effectRemaining(labelRes, remaining.toInt() + 1),
                    54f,
                    statusY,
                    hud,
                )
                statusY += 21f
            }
        }

        // Dims the full viewport and switches to menu space for the panel or overlay drawn on top.
        if (engine.state.ready || engine.state.gameOver || engine.state.paused) {
            drawRect(Color(0x990D2631), size = Size(viewport.width, viewport.height))
            translate(viewport.menuLeft, viewport.menuTop) {
                // The result or start panel appears when ready or game over unless result settings
                // were opened. Every other case, including a paused run, uses the overlay lambda.
                if ((engine.state.ready || engine.state.gameOver) && !showResultSettings) {
                    drawGamePanel(engine, assets.panel(visuals), assets.button(visuals), visuals, texts)
                } else {
                    drawPausedOverlay()
                }
            }
        }
    }
}

/**
 * Reuses the menu hit region for a label-less button and draws three cream bars, 28 units wide, at
 * y 28, 40 and 52 as the menu icon.
 */
private fun DrawScope.drawPauseButton(ground: ImageBitmap, visuals: ResolvedAdventureVisuals) {
    drawPlatformButton(
        region = GameMenuHitRegions.BUTTON,
        label = "",
        ground = ground,
        uiTheme = visuals.ui,
        primary = false,
    )
    listOf(28f, 40f, 52f).forEach { y ->
        drawRoundRect(
            color = Color(0xFFFFF0D5),
            topLeft = Offset(890f, y),
            size = Size(28f, 4f),
            cornerRadius = CornerRadius(2f),
        )
    }
}

/**
 * Draws the restart dialog in menu space over its own scrim. The buttons sit at the shop's
 * purchase cancel and confirm regions, so taps on this dialog are matched against those same
 * regions.
 */
private fun DrawScope.drawNewRunConfirmation(
    ground: ImageBitmap,
    button: ImageBitmap,
    visual: ResolvedAdventureVisuals,
    texts: AdventureTexts,
) {
    drawRect(Color(0xBB0D2631), size = Size(960f, 540f))
    drawPlatformPanel(265f, 170f, 430f, 205f, ground, visual)
    val native = drawContext.canvas.nativeCanvas
    val paint = AndroidPaint(AndroidPaint.ANTI_ALIAS_FLAG).apply {
        textAlign = AndroidPaint.Align.CENTER
        typeface = AndroidTypeface.create("sans-serif-condensed", AndroidTypeface.BOLD)
        color = AndroidColor.rgb(255, 240, 194)
        textSize = 25f
        setShadowLayer(1.5f, 0f, 1f, AndroidColor.argb(170, 30, 17, 8))
    }
    native.drawText(texts.text(R.string.restart_question), 480f, 234f, paint)
    paint.textSize = 18f
    native.drawText(texts.text(R.string.restart_from_zero), 480f, 264f, paint)
    paint.textSize = 15f
    native.drawText(texts.text(R.string.restart_preserves_wallet), 480f, 287f, paint)
    drawPlatformButton(
        ShopHitRegions.CANCEL_PURCHASE,
        texts.text(R.string.button_cancel),
        button,
        visual.ui,
        primary = false,
        textSize = 16f,
    )
    drawPlatformButton(
        ShopHitRegions.CONFIRM_PURCHASE,
        texts.text(R.string.button_restart_confirm),
        button,
        visual.ui,
        primary = true,
        textSize = 17f,
    )
}

/**
 * Draws the start, settings or result panel. Panel size and button rows depend on engine state:
 * paused uses top 120 and height 394, game over uses top 145 and height 365, ready uses top 145
 * and height 316.
 */
private fun DrawScope.drawGamePanel(
    engine: AdventuresEngine,
    ground: ImageBitmap,
    button: ImageBitmap,
    visual: ResolvedAdventureVisuals,
    texts: AdventureTexts,
) {
    val ready = engine.state.ready
    val paused = engine.state.paused
    drawPlatformPanel(
        245f,
        if (paused) 120f else 145f,
        470f,
        if (paused) 394f else if (engine.state.gameOver) 365f else 316f,
        ground,
        visual,
    )
    // Score cards appear on the result and settings panels but not on the start panel. Candy
    // themes show the bare compact amount, other themes the formatted coin value.
    if (!ready) {
        drawScoreCard(270f, texts.text(R.string.label_points), engine.score.toString())
        drawScoreCard(
            488f,
            texts.text(if (visual.ui.isCandy) R.string.label_candy else R.string.label_coins),
            if (visual.ui.isCandy) texts.compact(engine.walletCoins)
            else texts.text(R.string.wallet_coins_value, texts.compact(engine.walletCoins)),
        )
    }

    // A checkpoint button layout applies only when a checkpoint beyond 0 exists and the panel is
    // the start or result one. It lifts the primary button from 334 to 326 and adds a new run
    // button below it.
    val hasCheckpoint = engine.latestCheckpointMeters > 0L &&
        (ready || engine.state.gameOver)
    val primaryTop = if (hasCheckpoint) 326f else 334f
    drawPlatformButton(
        TouchRegion(350f, primaryTop, 610f, primaryTop + 53f),
        texts.primaryRunAction(
            hasCheckpoint = hasCheckpoint,
            ready = ready,
            checkpointMeters = engine.latestCheckpointMeters,
        ),
        button,
        visual.ui,
        primary = true,
        textSize = 22f,
    )
    if (hasCheckpoint) {
        drawPlatformButton(
            TouchRegion(350f, 388f, 610f, 441f),
            texts.text(R.string.button_new_run),
            button,
            visual.ui,
            primary = false,
            textSize = 22f,
        )
    }
    // A settings button appears only on game over, placed by resultSettings according to whether
    // the checkpoint row exists.
    if (engine.state.gameOver) {
        drawPlatformButton(
            ShopHitRegions.resultSettings(hasCheckpoint),
            texts.text(R.string.button_settings),
            button,
            visual.ui,
            primary = false,
            textSize = 19f,
        )
    }
    // LegalLinks decides per paused state whether the privacy and imprint buttons appear along the
    // panel's bottom row.
    if (LegalLinks.showInGamePanel(paused)) {
        drawPlatformButton(
            TouchRegion(314f, 458f, 476f, 498f),
            texts.text(R.string.button_privacy),
            button,
            visual.ui,
            primary = false,
            textSize = 15f,
        )
        drawPlatformButton(
            TouchRegion(484f, 458f, 646f, 498f),
            texts.text(R.string.button_imprint),
            button,
            visual.ui,
            primary = false,
            textSize = 15f,
        )
    }

    val native = drawContext.canvas.nativeCanvas
    val paint = AndroidPaint(AndroidPaint.ANTI_ALIAS_FLAG).apply {
        textAlign = AndroidPaint.Align.CENTER
        typeface = AndroidTypeface.create("sans-serif-condensed", AndroidTypeface.BOLD)
    }
    paint.color = AndroidColor.rgb(255, 238, 177)
    // The title is 30 units on the start panel and 35 on the settings and result panels.
    paint.textSize = if (ready) 30f else 35f
    native.drawText(
        when {
            ready -> texts.text(R.string.game_title)
            paused -> texts.text(R.string.settings_title)
            else -> texts.text(R.string.result_title)
        },
        480f,
        215f,
        paint,
    )
    paint.color = AndroidColor.rgb(255, 247, 223)
    paint.typeface = AndroidTypeface.create("sans-serif", AndroidTypeface.BOLD)
    paint.textSize = 18f
    // The subtitle switches to sans-serif at 18 units. On the result panel it is built from the
    // distance run.
    native.drawText(
        when {
            ready -> texts.text(R.string.ready_subtitle)
            paused -> texts.text(R.string.settings_from_run_subtitle)
            else -> texts.resultSubtitle(engine.distanceMeters)
        },
        480f,
        241f,
        paint,
    )
    // The help lines appear only on the start panel, in the default typeface at 20 units.
    if (ready) {
        paint.typeface = AndroidTypeface.DEFAULT
        paint.textSize = 20f
        native.drawText(
            texts.text(R.string.help_jump),
            480f,
            278f,
            paint,
        )
        native.drawText(
            texts.text(R.string.help_menu),
            480f,
            306f,
            paint,
        )
    }
}

/**
 * The flag is 78 units high, with its width scaled to keep the image's aspect ratio. For example,
 * a 100 by 150 image gives a width of 52. anchorX places that fraction of the width at x, the +5
 * sinks the base into the ground, and flags not yet reached get a pale Modulate tint.
 */
private fun DrawScope.drawCheckpointFlag(
    image: ImageBitmap,
    x: Float,
    groundTop: Float,
    active: Boolean,
    anchorX: Float,
) {
    val height = 78
    val width = ((image.width * height).toFloat() / image.height).toInt().coerceAtLeast(1)
    translate(
        left = x - width * anchorX,
        top = groundTop - height + 5f,
    ) {
        drawImage(
            image = image,
            dstSize = IntSize(width, height),
            colorFilter = if (active) null else
                ColorFilter.tint(Color(0xFFE0CCCC), BlendMode.Modulate),
            filterQuality = FilterQuality.High,
        )
    }
}

/**
 * Stretches the whole hedge image to the hedge's box. Each side is at least 1 unit, so a tiny
 * hedge still gets a valid destination size.
 */
private fun DrawScope.drawThornHedge(
    image: ImageBitmap,
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    colorFilter: ColorFilter,
) {
    translate(left = x, top = y) {
        drawImage(
            image = image,
            dstOffset = IntOffset.Zero,
            dstSize = IntSize(width.toInt().coerceAtLeast(1), height.toInt().coerceAtLeast(1)),
            colorFilter = colorFilter,
            filterQuality = FilterQuality.High,
        )
    }
}

/**
 * Draws a 202 by 65 rounded card at y 257 with a fill and a 2 unit outline. The label and value
 * are centred at left + 101, and values longer than 12 characters drop from 26 to 20 units so they
 * fit.
 */
private fun DrawScope.drawScoreCard(
    left: Float,
    label: String,
    value: String,
) {
    drawRoundRect(
        Color(0xAA3A1E11),
        topLeft = Offset(left, 257f),
        size = Size(202f, 65f),
        cornerRadius = CornerRadius(12f),
    )
    drawRoundRect(
        Color(0xFF55331E),
        topLeft = Offset(left, 257f),
        size = Size(202f, 65f),
        cornerRadius = CornerRadius(12f),
        style = Stroke(width = 2f),
    )
    val native = drawContext.canvas.nativeCanvas
    val paint = AndroidPaint(AndroidPaint.ANTI_ALIAS_FLAG).apply {
        textAlign = AndroidPaint.Align.CENTER
        color = AndroidColor.rgb(255, 216, 125)
        typeface = AndroidTypeface.create("sans-serif-condensed", AndroidTypeface.BOLD)
        textSize = 16f
    }
    native.drawText(label, left + 101f, 279f, paint)
    paint.color = AndroidColor.WHITE
    paint.textSize = if (value.length > 12) 20f else 26f
    native.drawText(value, left + 101f, 309f, paint)
}

/**
 * Tiles the background across the viewport, scrolled at 0.22 of the camera speed. Two pixels are
 * trimmed from each side of the source. Example: a 1004 by 500 image in a viewport 540 high gives
 * tiles 1080 wide.
 */
private fun DrawScope.drawParallaxBackground(
    background: ImageBitmap,
    cameraX: Float,
    viewport: GameViewport,
) {
    val tileWidth = (viewport.height * (background.width - 4) / background.height).toInt()
        .coerceAtLeast(1)
    val tiles = ParallaxTileLayout.tiles(
        scroll = 0.22f * cameraX,
        tileWidth = tileWidth,
        coverageWidth = ceil(viewport.width).toInt(),
    )
    tiles.forEach { tile ->
        withTransform({
            // Mirrored tiles are flipped around their own centre, so a mirrored copy stays in the
            // slot the layout gave it.
            if (tile.mirrored) {
                scale(
                    scaleX = -1f,
                    scaleY = 1f,
                    pivot = Offset((tile.left + tile.right) / 2f, 270f),
                )
            }
        }) {
            // Nearest-neighbour sampling is used. Each tile starts at floor(-worldTop) and is one
            // unit taller than the rounded-up viewport, so no gap shows at the top or bottom.
            drawImage(
                image = background,
                srcOffset = IntOffset(2, 0),
                srcSize = IntSize(background.width - 4, background.height),
                dstOffset = IntOffset(tile.left, floor(-viewport.worldTop.toDouble()).toInt()),
                dstSize = IntSize(
                    tile.right - tile.left,
                    ceil(viewport.height).toInt() + 1,
                ),
                filterQuality = FilterQuality.None,
            )
        }
    }
}

/**
 * Picks the image for the pickup type and fits it into a 58 by 50 box without distortion, centred
 * on x and y. Example: a 116 by 80 image gives a scale of min(0.5, 0.625) = 0.5, so it is drawn 58
 * by 40.
 */
private fun DrawScope.drawPickup(
    pickup: Pickup,
    x: Float,
    y: Float,
    coinPoints: ImageBitmap,
    coinMinus: ImageBitmap,
    coinWings: ImageBitmap,
    coinHourglass: ImageBitmap,
    coinStar: ImageBitmap,
) {
    val image = when (pickup.type) {
        PickupType.COIN -> coinPoints
        PickupType.MINUS_COIN -> coinMinus
        PickupType.WINGS -> coinWings
        PickupType.HOURGLASS -> coinHourglass
        PickupType.STAR -> coinStar
    }
    val scale = min(58f / image.width, 50f / image.height)
    val width = (image.width * scale).toInt().coerceAtLeast(1)
    val height = (image.height * scale).toInt().coerceAtLeast(1)
    drawImage(
        image = image,
        dstOffset = IntOffset((x - width / 2f).toInt(), (y - height / 2f).toInt()),
        dstSize = IntSize(width, height),
        filterQuality = FilterQuality.High,
    )
}

/**
 * Clips to the platform's rectangle with 11 unit rounded corners. Inside the clip it either
 * repeats the tile at platform height or fills the area with the grid texture.
 */
private fun DrawScope.drawPlatformTile(
    tile: ImageBitmap,
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    colorFilter: ColorFilter,
    singleRow: Boolean = false,
) {
    val platformRect = Rect(x, y, x + width, y + height)
    val platformPath = Path().apply {
        addRoundRect(RoundRect(platformRect, CornerRadius(11f)))
    }
    clipPath(platformPath, ClipOp.Intersect) {
        if (singleRow) {
            // Each copy is scaled to the platform height with its aspect ratio kept. Example: a
            // 200 by 100 tile on a 40 high platform steps 80 units per copy. The extra pixel of
            // width and height overlaps neighbours so no seams show after truncation.
            val fullWidth = tile.width * height / tile.height.toFloat()
            var tileLeft = x
            while (tileLeft < x + width) {
                drawImage(
                    image = tile,
                    dstOffset = IntOffset(tileLeft.toInt(), y.toInt()),
                    dstSize = IntSize(ceil(fullWidth).toInt() + 1, height.toInt() + 1),
                    colorFilter = colorFilter,
                    filterQuality = FilterQuality.High,
                )
                tileLeft += fullWidth
            }
        } else {
            drawPlatformTexture(tile, x, y, width, height, colorFilter)
        }
    }
}

/**
 * Covers the platform with a grid of 96 unit cells. The full source is drawn into each cell, so
 * the last column and row squeeze the image rather than crop it.
 */
private fun DrawScope.drawPlatformTexture(
    tile: ImageBitmap,
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    colorFilter: ColorFilter,
) {
    val texturePixels = 96f
    var tileX = x
    while (tileX < x + width) {
        val destinationWidth = min(texturePixels, x + width - tileX)
        var tileY = y
        var rowIndex = 0
        // Rows stop at the platform's bottom or at 540, the bottom of the world clip, whichever
        // comes first.
        while (tileY < min(540f, y + height)) {
            val destinationHeight = min(texturePixels, y + height - tileY)
            // Lower rows skip the top quarter of the texture so the grass edge only appears once.
            val sourceTop = if (rowIndex == 0) 0 else tile.height / 4
            drawImage(
                image = tile,
                srcOffset = IntOffset(0, sourceTop),
                srcSize = IntSize(tile.width, tile.height - sourceTop),
                dstOffset = IntOffset(tileX.toInt(), tileY.toInt()),
                dstSize = IntSize(
                    destinationWidth.toInt() + 1,
                    destinationHeight.toInt() + 1,
                ),
                colorFilter = colorFilter,
            )
            tileY += texturePixels
            rowIndex++
        }
        // Each column is 96 units wide, and the last one is narrowed by the min above.
        tileX += texturePixels
    }
}

/**
 * Sizes the frame by pixelsToWorld and places it using the anchors. The defaults anchor the bottom
 * centre of the frame at centerX and feetY. Flipping mirrors around centerX, so the sprite stays
 * in place. Each size is at least 1.
 */
private fun DrawScope.drawSprite(
    sheet: ImageBitmap,
    frame: SpriteFrame,
    centerX: Float,
    feetY: Float,
    pixelsToWorld: Float,
    flipHorizontal: Boolean = false,
    anchorX: Float = 0.5f,
    anchorY: Float = 1f,
) {
    val width = frame.width * pixelsToWorld
    val height = frame.height * pixelsToWorld
    val left = centerX - width * anchorX
    val top = feetY - height * anchorY
    withTransform({
        if (flipHorizontal) {
            scale(-1f, 1f, Offset(centerX, feetY))
        }
    }) {
        drawImage(
            image = sheet,
            srcOffset = IntOffset(frame.x, frame.y),
            srcSize = IntSize(frame.width, frame.height),
            dstOffset = IntOffset(left.toInt(), top.toInt()),
            dstSize = IntSize(width.toInt().coerceAtLeast(1), height.toInt().coerceAtLeast(1)),
        )
    }
}
