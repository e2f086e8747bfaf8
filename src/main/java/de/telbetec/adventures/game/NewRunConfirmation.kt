/*
 * Shows a new-run dialog only after a checkpoint, while the run is ready or over.
 */
package de.telbetec.adventures.game

class NewRunConfirmation(private val engine: AdventuresEngine) {
    var visible = false
        private set

    fun request() {
        if (engine.latestCheckpointMeters > 0L && (engine.state.ready || engine.state.gameOver)) {
            visible = true
        }
    }

    fun cancel() {
        visible = false
    }

    fun confirm(): Boolean {
        // Rechecks the run state before the dialog hides and the new run starts, so a stale dialog
        // does nothing.
        if (!visible || (!engine.state.ready && !engine.state.gameOver)) return false
        visible = false
        engine.startNewRun()
        engine.onTap()
        return true
    }
}
