/*
 * Runs one assembly tool per call: CommandLine matches args[0] to a usage line and returns the
 * flag values, and the switch passes them on in that line's flag order.
 */
package Assembly;

import Utilities.CommandLine;

public class AssemblyMain {

	/**
	 * Each line's flag order sets v's order, so it must follow the called method's parameters.
	 */
	static final String[] COMMANDS = {
			"FindPairsDiffChrEnds -i bamFile -o outputBamFile",
			"FindReadsEndContigs -i bamFile -l contigLengths -n sizeOftheEnd -o outputBam",
			"FindProbableScaffoldMatchesBasedonEnds -i bamFileEndreads -o chrMatchFile -n sizeOfEnd -l lengthScaffold" };

	public static void main(String[] args) {
		String[] v = CommandLine.CommandLine("AssemblyMain", COMMANDS, args);
		if (v == null)
			return;
		switch (args[0]) {
		case "FindPairsDiffChrEnds":
			FindPairsDiffChrEnds.FindPairsDiffChrEnds(v[0], v[1]);
			break;
		case "FindReadsEndContigs":
			FindReadsEndContigs.FindReadsEndContigs(v[0], v[1], Integer.parseInt(v[2]), v[3]);
			break;
		case "FindProbableScaffoldMatchesBasedonEnds":
			FindProbableScaffoldMatchesBasedonEnds.FindProbableScaffoldMatchesBasedonEnds(v[0], v[1], Integer.parseInt(v[2]), v[3]);
			break;
		}
	}
}
