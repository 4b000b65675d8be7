/*
 * Maps recognized speech to a prebuilt VoiceCommand. VoiceCommands.from classifies the text, and
 * an EnumMap filled once in init returns the matching handler. The same instances are reused on
 * every translate call, and none of the shown handlers keeps per-call state. isRecognized lets
 * callers tell the fallback apart from real commands.
 */
package com.galvoria.client.ui.voice.command

import android.content.Context
import com.galvoria.client.content.ContentManager
import com.galvoria.client.controllers.CustomerPhoneActionsExecutor
import com.galvoria.client.controllers.StateManager
import evlaria.BringgSDKClient
import java.util.EnumMap

class SpeechToVoiceCommandTranslator(
    context: Context,
    sdkClient: BringgSDKClient,
    stateManager: StateManager,
    contentManager: ContentManager,
    customerPhoneActionsExecutor: CustomerPhoneActionsExecutor
) {

    private val commandMap = EnumMap<VoiceCommands, VoiceCommand>(VoiceCommands::class.java)

    init {
        commandMap[VoiceCommands.START_SHIFT] = StartShiftVoiceCommand(sdkClient, stateManager)
        commandMap[VoiceCommands.END_SHIFT] = EndShiftVoiceCommand(stateManager)
        // The two ways of saying end shift get separate but identical EndShiftVoiceCommand
        // instances.
        commandMap[VoiceCommands.END_SHIFT_ALT] = EndShiftVoiceCommand(stateManager)
        commandMap[VoiceCommands.NAVIGATE_NEXT_ORDER] = NavigateToNextOrderVoiceCommand(context, contentManager)
        commandMap[VoiceCommands.NAVIGATE_HOME] = NavigateHomeVoiceCommand(context, sdkClient.teamRepository)
        commandMap[VoiceCommands.CHECK_IN] = CheckInVoiceCommand(stateManager, contentManager)
        commandMap[VoiceCommands.CALL_CUSTOMER] = CallCustomerVoiceCommand(context, customerPhoneActionsExecutor, contentManager)
        commandMap[VoiceCommands.TEXT_CUSTOMER] = TextCustomerVoiceCommand(context, customerPhoneActionsExecutor, contentManager)
        // sdkClient is passed where CallOfficeVoiceCommand expects a ConfigProvider.
        commandMap[VoiceCommands.CALL_OFFICE] = CallOfficeVoiceCommand(context, sdkClient)
        commandMap[VoiceCommands.BYE] = ByeVoiceCommand()
        commandMap[VoiceCommands.UNRECOGNIZED] = UnrecognizedVoiceCommand()
    }

    /**
     * The check is by type, so it rejects both the mapped UnrecognizedVoiceCommand and the
     * fallback instance that translate creates.
     */
    fun isRecognized(voiceCommand: VoiceCommand) = voiceCommand !is UnrecognizedVoiceCommand

    /**
     * A constant with no map entry yields a fresh UnrecognizedVoiceCommand.
     */
    fun translate(speech: String) = VoiceCommands.from(speech).let { commandMap[it] ?: UnrecognizedVoiceCommand() }
}
