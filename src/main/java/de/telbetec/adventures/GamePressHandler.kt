/*
 * Handles one press on the game canvas and changes state for at most one layer. Layers are checked
 * in priority order, so only the topmost visible layer reacts. The raw offset is mapped once
 * through a GameViewport into menu coordinates, and almost every hit test compares those
 * coordinates against fixed regions. The MutableState flags passed in copy the visibility kept by
 * the confirmation and shop objects, and each flag is written back after its object changes. Every
 * path ends by suspending in tryAwaitRelease, so the press is held until the pointer lifts or is
 * cancelled.
 */
package de.telbetec.adventures

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import de.telbetec.adventures.game.AdventuresEngine
import de.telbetec.adventures.game.NewRunConfirmation
import de.telbetec.adventures.graphics.GameMenuHitRegions
import de.telbetec.adventures.graphics.GameViewport
import de.telbetec.adventures.graphics.LanguageHitRegions
import de.telbetec.adventures.graphics.ShopHitRegions
import de.telbetec.adventures.shop.AdventureShopSession
import de.telbetec.adventures.shop.CosmeticCategory
import de.telbetec.adventures.shop.CosmeticPreferences
import de.telbetec.adventures.shop.OverlayLayer

// Routes a press to the language dialogs, the new-run confirmation, the pause/shop overlays or the running game.
@Suppress("LongParameterList", "LongMethod", "NestedBlockDepth")
internal suspend fun handleGamePress(
    scope: PressGestureScope,
    offset: Offset,
    pointerInput: PointerInputScope,
    languageUiState: LanguageChoiceUiState,
    activeLanguage: LanguageChoice?,
    newRunConfirmation: NewRunConfirmation,
    engine: AdventuresEngine,
    shopSession: AdventureShopSession,
    context: Context,
    texts: AdventureTexts,
    soundEffects: SoundEffects,
    soundPreferences: SoundPreferences,
    walletPreferences: SharedPreferences,
    languageChoiceStore: LanguageChoiceStore,
    explicitAppLocaleTag: String?,
    cosmeticPreferences: CosmeticPreferences,
    overlayRevision: MutableState<Int>,
    isNewRunConfirmationVisible: MutableState<Boolean>,
    isResultSettingsVisible: MutableState<Boolean>,
    soundEnabled: MutableState<Boolean>,
    isPauseOverlayVisible: MutableState<Boolean>,
) {
    // The viewport is rebuilt from the current pointer-input size on each press, so a resized
    // canvas is picked up by the next press.
    val viewport = GameViewport.fromPixels(pointerInput.size.width.toFloat(), pointerInput.size.height.toFloat())
    // menuX and menuY feed every region check below except the in-run menu button, which converts
    // the offset on its own.
    val menuX = viewport.menuX(offset.x)
    val menuY = viewport.menuY(offset.y)
    // An open language dialog takes every press, even one that misses all of its regions, because
    // this branch always returns.
    if (languageUiState.mode != LanguageMode.CLOSED) {
        when (languageUiState.mode) {
            LanguageMode.FIRST_RUN, LanguageMode.SETTINGS_PICKER -> {
                // choiceAt gives null when the press is on no choice, and the null goes on to the
                // cancel or outside-tap handling after the elvis.
                LanguageHitRegions.choiceAt(menuX, menuY)?.let { choice ->
                    val firstRun = languageUiState.mode == LanguageMode.FIRST_RUN
                    // Only APPLY_NOW does work here; the other actions get no further handling in
                    // this function.
                    when (languageUiState.select(choice, activeLanguage)) {
                        LanguageAction.APPLY_NOW ->
                            applyLanguageChoice(
                                languageChoiceStore = languageChoiceStore,
                                explicitAppLocaleTag = explicitAppLocaleTag,
                                languageUiState = languageUiState,
                                context = context,
                                texts = texts,
                                cosmeticPreferences = cosmeticPreferences,
                                shopSession = shopSession,
                                engine = engine,
                                walletPreferences = walletPreferences,
                                choice = choice,
                                firstRun = firstRun,
                            )
                        // WARN and CLOSE need nothing from this handler; any state change they
                        // stand for happens inside select.
                        LanguageAction.WARN,
                        LanguageAction.CLOSE,
                        -> Unit
                    }
                } ?: if (
                    languageUiState.mode == LanguageMode.SETTINGS_PICKER &&
                    LanguageHitRegions.PICKER_CANCEL.contains(menuX, menuY)
                ) {
                    // The cancel region is checked only in the settings picker, so in first-run
                    // mode a missed press always goes to onOutsideTap.
                    languageUiState.cancel()
                } else {
                    languageUiState.onOutsideTap()
                }
            }

            // In the switch warning, the first matching region wins, and a press outside both
            // buttons counts as an outside tap.
            LanguageMode.CONFIRM_SWITCH -> when {
                LanguageHitRegions.WARNING_CANCEL.contains(menuX, menuY) -> languageUiState.cancel()
                LanguageHitRegions.WARNING_CONFIRM.contains(menuX, menuY) -> {
                    // confirm gives the pending choice or null, and only a non-null choice is
                    // applied, always with firstRun set to false.
                    languageUiState.confirm()?.let { choice ->
                        applyLanguageChoice(
                            languageChoiceStore = languageChoiceStore,
                            explicitAppLocaleTag = explicitAppLocaleTag,
                            languageUiState = languageUiState,
                            context = context,
                            texts = texts,
                            cosmeticPreferences = cosmeticPreferences,
                            shopSession = shopSession,
                            engine = engine,
                            walletPreferences = walletPreferences,
                            choice = choice,
                            firstRun = false,
                        )
                    }
                }
                else -> languageUiState.onOutsideTap()
            }
            // The enclosing check already rules out CLOSED, but the branch keeps the when
            // exhaustive.
            LanguageMode.CLOSED -> Unit
        }
        // The redraw counter goes up even when the press changed nothing.
        overlayRevision.value += 1
        // The result of tryAwaitRelease (released or cancelled) is ignored, and the return stops
        // the press from reaching lower layers.
        scope.tryAwaitRelease()
        return
    }
    // The new-run confirmation reuses the purchase cancel and confirm regions. A press outside
    // them is still taken and does nothing.
    if (newRunConfirmation.visible) {
        when {
            ShopHitRegions.CANCEL_PURCHASE.contains(menuX, menuY) -> newRunConfirmation.cancel()
            ShopHitRegions.CONFIRM_PURCHASE.contains(menuX, menuY) -> newRunConfirmation.confirm()
        }
        // The Compose flag is read back from the object after cancel or confirm, not set by this
        // handler.
        isNewRunConfirmationVisible.value = newRunConfirmation.visible
        overlayRevision.value += 1
        scope.tryAwaitRelease()
        return
    }
    // A paused run and the result-screen settings share the same overlay stack and regions.
    if (engine.state.paused || isResultSettingsVisible.value) {
        // While the test-coin panel is open, it hides the layer switch below, so only its own
        // buttons respond.
        if (shopSession.testCoinsVisible) {
            when {
                ShopHitRegions.TEST_CLOSE.contains(menuX, menuY) -> shopSession.closeTestCoins()
                ShopHitRegions.TEST_ADD_1000.contains(menuX, menuY) ||
                    ShopHitRegions.TEST_ADD_10000.contains(menuX, menuY) -> {
                    // The region is checked again to pick the amount: a press on TEST_ADD_1000
                    // asks for 1000, and any other match here asks for 10000.
                    val requested = if (ShopHitRegions.TEST_ADD_1000.contains(menuX, menuY)) {
                        1_000L
                    } else {
                        10_000L
                    }
                    // The feedback text gets both the amount the session reports as added and the
                    // amount requested.
                    val added = shopSession.addTestCoins(requested)
                    Toast.makeText(
                        context,
                        texts.testCoinsFeedback(added, requested),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        } else {
            // The shop session's current layer decides which set of regions is live.
            when (shopSession.uiState.layer) {
                OverlayLayer.PAUSE -> {
                    // Computed before the when because one branch tests it; it is null when the
                    // press is on no speed option.
                    val speedChoice = ShopHitRegions.speedChoiceAt(menuX, menuY)
                    when {
                        // Branches are checked top to bottom, and the first match wins. Opening
                        // the picker here sends the next press to the language branch above.
                        LanguageHitRegions.SETTINGS_BUTTON.contains(menuX, menuY) -> {
                            languageUiState.openFromSettings()
                            soundEffects.playUi(UiSoundEffect.TAP)
                        }
                        ShopHitRegions.PAUSE_SOUND.contains(menuX, menuY) -> {
                            val enabled = !soundEnabled.value
                            // The UI flag and tap sound change only when setEnabled reports
                            // success, so a failed write leaves the toggle as it was.
                            if (soundPreferences.setEnabled(enabled)) {
                                soundEnabled.value = enabled
                                soundEffects.playUi(UiSoundEffect.TAP)
                            }
                        }
                        speedChoice != null -> {
                            // The speed is saved only when the engine accepts it. apply() writes
                            // the preference asynchronously under a fixed key.
                            if (engine.setSpeedChoice(speedChoice)) {
                                walletPreferences
                                    .edit()
                                    .putInt("runner_speed_tenths_v1", speedChoice)
                                    .apply()
                                soundEffects.playUi(UiSoundEffect.TAP)
                            }
                        }
                        ShopHitRegions.PAUSE_CONTINUE.contains(menuX, menuY) -> {
                            // Continue returns to the result screen from result settings,
                            // otherwise it resumes the run. Each flag is cleared only if the
                            // session accepts the request, but the tap sound plays either way.
                            if (isResultSettingsVisible.value) {
                                if (shopSession.requestReturnToResult()) {
                                    isResultSettingsVisible.value = false
                                }
                            } else if (shopSession.requestContinue()) {
                                isPauseOverlayVisible.value = false
                            }
                            soundEffects.playUi(UiSoundEffect.TAP)
                        }
                        // The wallet tap passes the current time to the session and plays no
                        // sound.
                        ShopHitRegions.PAUSE_WALLET.contains(menuX, menuY) ->
                            shopSession.tapWalletForTesting(System.currentTimeMillis())
                        ShopHitRegions.PAUSE_SHOP.contains(menuX, menuY) -> {
                            shopSession.openShop()
                            soundEffects.playUi(UiSoundEffect.TAP)
                        }
                        ShopHitRegions.PRIVACY.contains(menuX, menuY) -> {
                            // Both legal links pass a fixed address to openLegalPage and change no
                            // overlay state.
                            openLegalPage(context, "https://maker.example/datenschutz.php#android-apps")
                            soundEffects.playUi(UiSoundEffect.TAP)
                        }
                        ShopHitRegions.IMPRINT.contains(menuX, menuY) -> {
                            openLegalPage(context, "https://maker.example/impressum.php#android-apps")
                            soundEffects.playUi(UiSoundEffect.TAP)
                        }
                    }
                }
                // In the shop, the category tabs, paging, back and preview each play a tap sound
                // on a match; a press that matches nothing is silent.
                OverlayLayer.SHOP -> when {
                    ShopHitRegions.CATEGORY_WORLD.contains(menuX, menuY) -> {
                        // The region and category names differ: CATEGORY_WORLD selects GAME_THEME.
                        shopSession.uiState.selectCategory(CosmeticCategory.GAME_THEME)
                        soundEffects.playUi(UiSoundEffect.TAP)
                    }
                    ShopHitRegions.CATEGORY_PLAYER.contains(menuX, menuY) -> {
                        shopSession.uiState.selectCategory(CosmeticCategory.PLAYER_SKIN)
                        soundEffects.playUi(UiSoundEffect.TAP)
                    }
                    ShopHitRegions.CATEGORY_UI.contains(menuX, menuY) -> {
                        shopSession.uiState.selectCategory(CosmeticCategory.UI_THEME)
                        soundEffects.playUi(UiSoundEffect.TAP)
                    }
                    ShopHitRegions.PREVIOUS.contains(menuX, menuY) -> {
                        shopSession.uiState.previousProduct()
                        soundEffects.playUi(UiSoundEffect.TAP)
                    }
                    ShopHitRegions.NEXT.contains(menuX, menuY) -> {
                        shopSession.uiState.nextProduct()
                        soundEffects.playUi(UiSoundEffect.TAP)
                    }
                    ShopHitRegions.BACK.contains(menuX, menuY) -> {
                        shopSession.handleBack()
                        soundEffects.playUi(UiSoundEffect.TAP)
                    }
                    ShopHitRegions.PREVIEW.contains(menuX, menuY) -> {
                        shopSession.tapSelectedPreview(System.currentTimeMillis())
                        soundEffects.playUi(UiSoundEffect.TAP)
                    }
                }
                // Confirming a purchase plays the CONFIRM sound instead of TAP and passes the
                // current time.
                OverlayLayer.PURCHASE_CONFIRM -> when {
                    ShopHitRegions.CANCEL_PURCHASE.contains(menuX, menuY) -> {
                        shopSession.cancelPurchase()
                        soundEffects.playUi(UiSoundEffect.TAP)
                    }
                    ShopHitRegions.CONFIRM_PURCHASE.contains(menuX, menuY) -> {
                        shopSession.confirmPurchase(System.currentTimeMillis())
                        soundEffects.playUi(UiSoundEffect.CONFIRM)
                    }
                }
            }
        }
        // Every overlay press ends with the same redraw-and-release bookkeeping as the layers
        // above.
        overlayRevision.value += 1
        scope.tryAwaitRelease()
        return
    }
    // Continue is offered only with a checkpoint beyond zero and while no run is going. For
    // example, 0 meters gives false, and 120 meters after game over gives true.
    val continueAvailable = engine.latestCheckpointMeters > 0L &&
        (engine.state.ready || engine.state.gameOver)
    when {
        // The two fixed button rectangles are stacked. A press with menuY from 385 to 388, between
        // them, matches neither.
        continueAvailable &&
            menuX in 350f..610f &&
            menuY in 326f..385f -> engine.continueFromCheckpoint()
        continueAvailable &&
            menuX in 350f..610f &&
            menuY in 388f..447f -> {
            // A new run is not started here: request only shows the confirmation, and the
            // confirmation branch handles the next press.
            newRunConfirmation.request()
            isNewRunConfirmationVisible.value = newRunConfirmation.visible
            overlayRevision.value += 1
        }
        // The region used for result settings depends on whether continue is offered. The flag
        // takes openFromResult's result.
        engine.state.gameOver &&
            ShopHitRegions.resultSettings(continueAvailable).contains(menuX, menuY) -> {
            isResultSettingsVisible.value = shopSession.openFromResult()
            overlayRevision.value += 1
        }
        // The menu button is live only during a run. Its x is computed from the raw offset,
        // viewport.scale and viewport.width rather than from menuX.
        !engine.state.ready &&
            !engine.state.gameOver &&
            GameMenuHitRegions.BUTTON.contains(
                offset.x / viewport.scale - (viewport.width - 960f),
                offset.y / viewport.scale,
            ) -> {
            // After the toggle, the pause overlay is reset, and then the Compose flag copies the
            // engine's paused state.
            engine.togglePause()
            shopSession.resetPauseOverlay()
            isPauseOverlayVisible.value = engine.state.paused
            soundEffects.playUi(UiSoundEffect.TAP)
            overlayRevision.value += 1
        }
        // While continue is offered, presses outside its buttons are swallowed. Any other
        // remaining press goes to engine.onTap.
        continueAvailable -> Unit
        else -> engine.onTap()
    }
    // Game-layer presses also hold until release, but they bump the redraw counter only in the
    // branches above that do so.
    scope.tryAwaitRelease()
}
