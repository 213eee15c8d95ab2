/*
 * Runs a script of text lines as a chain of Behavior actions against one DanceScreen. Each line
 * starts with a four-letter command. createAction turns the command and the rest of the line into
 * an action, and step polls that action until it is ready, then moves index on and builds the
 * next.
 */
package unnamed;

public final class ScriptReader {
	public ScriptReader(DanceScreen screen, String[] script) {
		game = screen;
		lines = script;
		index = 0;
		// lines must hold at least one line, and each line needs four characters, or substring
		// throws.
		currentAction = createAction(lines[index].substring(0, 4));
	}

	public int index;
	public String[] lines;
	public DanceScreen game;
	public Behavior currentAction;

	/**
	 * Runs the script one action at a time: once the current action is ready, the next line
	 * becomes the action. True once the last line's action is ready.
	 */
	public boolean step() {
		if (currentAction.isReady()) {
			index++;
			if (index >= lines.length)
				return true;
			// The new index must be set before createAction, which reads its parameter text from
			// lines[index].
			currentAction = createAction(lines[index].substring(0, 4));
		}
		return false;
	}

	// Maps the four-letter command at the start of a script line to its action.
	public Behavior createAction(String command) {
		// Only the command is passed in; each parameter is the text after the first four
		// characters of lines[index]. An unmatched command returns null.
		if (command.equals("talk"))
			return new DialogScene(game, lines[index].substring(4));
		if (command.equals("drwj"))
			return new FadeEffect(game, lines[index].substring(4));
		if (command.equals("test"))
			return new TestTrigger(game, lines[index].substring(4));
		// open takes no parameter text.
		if (command.equals("open"))
			return new ResetStep(game);
		if (command.equals("wait"))
			return new RepeatCounter(game, lines[index].substring(4));
		if (command.equals("poit"))
			return new PointMarker(game, lines[index].substring(4));
		if (command.equals("show"))
			return new CharacterAnimation(game, lines[index].substring(4));
		if (command.equals("blak"))
			return new BlackScene2(game, lines[index].substring(4));
		if (command.equals("prec"))
			return new BonusTimer(game, lines[index].substring(4));
		if (command.equals("grad"))
			return new FighterStep(game, lines[index].substring(4));
		if (command.equals("1key"))
			return new TimedDialogScene(game, lines[index].substring(4));
		if (command.equals("5key"))
			return new Bout(game, lines[index].substring(4));
		if (command.equals("addj"))
			return new ProgressTask(game, lines[index].substring(4));
		if (command.equals("addf"))
			return new ProgressScene(game, lines[index].substring(4));
		if (command.equals("fsh1"))
			return new BlackScene(game, lines[index].substring(4));
		if (command.equals("fsh2"))
			return new FlashScene(game, lines[index].substring(4));
		if (command.equals("fsh3"))
			return new BackdropScreen(game, lines[index].substring(4));
		else
			return null;
	}

}
