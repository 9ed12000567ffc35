/*
 * MIDlet that shows the game canvas and drives it from menu commands. startApp builds the display,
 * canvas and commands once, guarded by a static flag, then shows the canvas on every call.
 * commandAction swaps paired commands so that the menu offers pause or continue and sound off or
 * on to match the current state. The info command opens a help form whose back command returns to
 * the game.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class assassin extends MIDlet implements CommandListener {

	Display display;
	Command homeCommand, infoCommand, continueCommand, pauseCommand,
			backCommand, soundOnCommand, soundOffCommand;

	GameCanvas game;
	Form infoForm;

	/**
	 * Static, so later startApp calls reuse the existing canvas and commands instead of building
	 * new ones.
	 */
	private static boolean initialized = false;

	public void startApp() {
		if (!initialized) {
			display = Display.getDisplay(this);
			game = new GameCanvas();

			homeCommand = new Command("主頁", Command.SCREEN, 2);

			// Continue and pause take the same slot; commandAction keeps only one of them on the
			// canvas at a time.
			continueCommand = new Command("繼續", Command.BACK, 1);
			pauseCommand = new Command("暫停", Command.BACK, 1);

			soundOffCommand = new Command("音效關", Command.SCREEN, 4);
			soundOnCommand = new Command("音效開", Command.SCREEN, 4);

			infoCommand = new Command("說明", Command.SCREEN, 3);
			backCommand = new Command("返回", Command.BACK, 1);

			game.addCommand(homeCommand);
			game.addCommand(pauseCommand);
			game.addCommand(soundOffCommand);
			game.addCommand(infoCommand);

			game.setCommandListener(this);
			initialized = true;
		}
		display.setCurrent(game);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == homeCommand) {
			game.reset();
			// Set after reset, so whatever reset does to state is overridden by 2.
			game.state = 2;
			display.setCurrent(game);
		} else if (c == pauseCommand) {
			game.pause();
			game.removeCommand(pauseCommand);
			game.addCommand(continueCommand);
		} else if (c == continueCommand) {
			game.resume();
			game.removeCommand(continueCommand);
			game.addCommand(pauseCommand);
		} else if (c == soundOnCommand) {
			game.enableSound();
			game.removeCommand(soundOnCommand);
			game.addCommand(soundOffCommand);
		} else if (c == soundOffCommand) {
			game.disableSound();
			game.removeCommand(soundOffCommand);
			game.addCommand(soundOnCommand);
		} else if (c == infoCommand) {
			showInfo();
		} else if (c == backCommand) {
			// Leaving the info form drops it and resumes the game, so the menu offers pause again.
			infoForm = null;
			game.resume();
			game.removeCommand(continueCommand);
			game.addCommand(pauseCommand);
			display.setCurrent(game);
		}
	}

	protected void destroyApp(boolean conditional) {
		// Releases the game's resources first, then clears the display and reports the MIDlet as
		// destroyed.
		game.release();
		display.setCurrent(null);
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	public void showInfo() {
		infoForm = new Form("說明");
		infoForm.append("玩家是個刺客，他是一個來自古代的中國。"
				+ "他的目的是到皇宮刺殺當今皇帝！皇宮內有數之不盡的士兵去保護皇帝，而你要在有限的時間用盡所有方法去殺死所有士兵，然後刺殺當今皇帝。"
				+ "按控制桿出劍刺剎，按控制桿上、下、左、右控制刺客的走動。");

		// add back command
		infoForm.addCommand(backCommand);
		// The back command arrives at this same listener, whose commandAction handles it.
		infoForm.setCommandListener(this);

		display.setCurrent(infoForm);
	}

}
