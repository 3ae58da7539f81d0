/*
 * Runs the one ValvoRo command, passing its four flag values in the usage line's order -i, -b, -c,
 * -o; an unknown name followed by arguments returns without output.
 */
package ValvoRo;

import Utilities.CommandLine;

public class ValvoRoMain {

	static final String[] COMMANDS = {
			"ConvertPopsicle2highlightFiles -i popsicleOutputFile -b popsicleBaselineFile -c clustersFile -o outputDirectory" };

	public static void main(String[] args) {
		String[] v = CommandLine.CommandLine("ValvoRoMain", COMMANDS, args);
		if (v == null)
			return;
		switch (args[0]) {
		case "ConvertPopsicle2highlightFiles":
			ConvertPopsicle2highlightFiles.ConvertPopsicle2highlightFiles(v[0], v[1], v[2], v[3]);
			break;
		}
	}
}
