/*
 * Runs one Tallezo read-count command per call: CommandLine returns the flag values in usage-line
 * order, or null after printing help, and the switch passes them to the command named by args[0].
 */
package Tallezo;

import Utilities.CommandLine;

public class TallezoMain {

	static final String[] COMMANDS = {
			"FindReadsPerChromosome -i inputDirectory -o outputDirectory -c chrSizesFile",
			"CombineTallezoFiles -i directoryTallezo -o outputFile",
			"NormalizeByTotalReads -i tallezoFile -a alignmentsFile -o normalizedFile",
			"RemoveInsignTallezoFile -i tallezoFile -o outputFilteredFile -p percentMissing" };

	public static void main(String[] args) {
		String[] v = CommandLine.CommandLine("TallezoMain", COMMANDS, args);
		if (v == null)
			return;
		switch (args[0]) {
		case "FindReadsPerChromosome":
			FindReadsPerChromosome.FindReadsPerChromosome(v[0], v[1], v[2]);
			break;
		case "CombineTallezoFiles":
			CombineTallezoFiles.CombineTallezoFiles(v[0], v[1]);
			break;
		case "NormalizeByTotalReads":
			NormalizeByTotalReads.NormalizeByTotalReads(v[0], v[1], v[2]);
			break;
		case "RemoveInsignTallezoFile":
			// -p percentMissing is the only numeric flag among these commands and is parsed as a
			// double.
			RemoveInsignTallezoFile.RemoveInsignTallezoFile(v[0], v[1], Double.parseDouble(v[2]));
			break;
		}
	}
}
