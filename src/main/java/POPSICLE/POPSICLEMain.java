/*
 * Dispatches the POPSICLE pipeline commands. main hands args to CommandLine, which returns null in
 * four cases: after listing every command when no flags follow, after printing one usage line for
 * "-h", after a message for a wrong argument count, and silently for an unknown name. Otherwise it
 * returns the flag values in the order they stand in the matching usage line, whatever order they
 * were typed in. The switch then parses the numeric values and calls the step that args[0] names;
 * main keeps no state between calls.
 */
package POPSICLE;

import Utilities.CommandLine;

public class POPSICLEMain {

	/**
	 * There is one usage line per command. Its first word is matched to args[0] and must equal a
	 * case label below. Its flag order fixes v's indices: in FindMix's line -w is the fifth flag,
	 * so windowSizeInBP arrives as v[4].
	 */
	static final String[] COMMANDS = {
			"GenerateInputFromAlleleFiles -i inputDirectory -s snpDirectory -o outputFile -f snpFormat -m somiesFile",
			"FindSomies -i directoryBamFiles -o outputSomyFile -p ploidyOrganism -c sizeChromosomes",
			"FindDivergenceFromBaseline -i popsicleInputFile -o baselinePopsicleFile",
			"RemoveInsignificantLoci -i inputFile -o outputFile -t snpProportionThreshold",
			"RemoveLociWithLotsOfMissingData -i inputFile -o outputFile -t missingDataThreshold",
			"SampleBaseLineFile -i inputFile -o outputFile -d snpDensity",
			"ExtractRegionsFromBaseline -i baselineFile -b bedFile -o outputFile",
			"Convert2ARFFformat -i baselineFile -o arffFile",
			"Convert2CSVformat -i baselineFile -o outputCSV",
			"FindNucleotideComposition -i fastaFile -o outputFile -n blockSize",
			"FindGlobalNucleotideComposition -i inputDirectory -o outputFile",
			"ConsolidateSnpEffPopsicleAnnot -i snpEffDirectory -a popsicleAnnotFile -o outputFile",
			"PerformKmeansClustering -i arffFile -o outputFile -min minClusters -max maxClusters",
			"PerformHierarchicalClustering -i csvFile -o outputFile",
			"PerformEMclustering -i arffFile -o outputFile",
			"FindPrincipalComponents -i arffFile -o outputFile",
			"Scatterplot -i file",
			"DrawClusterLandscape -c clusterAssignments -i baselineARFFFile -o outputFile",
			"FindMix -i baselineFile -a baselineARFFfile -c majorClusters -o outputMixFile -w windowSizeInBP -t tempDirectory",
			"PolishPopsicle -i mixFile -w winsize",
			"IndexMixedFile -i mixFile -o outputIndexFile",
			"FindGenotypePhenotypeAssociation -i inputPath -c classLabelsPath -o outputPath",
			"FindGenotypePhenotypeBootstrap -i input -c classLabels -o output -n iterations" };

	/**
	 * A repeated or misspelled flag still passes CommandLine's count check but leaves "" in its
	 * slot, and a numeric slot then makes the parse throw NumberFormatException.
	 */
	public static void main(String[] args) {
		String[] v = CommandLine.CommandLine("POPSICLEMain", COMMANDS, args);
		if (v == null)
			return;
		switch (args[0]) {
		case "GenerateInputFromAlleleFiles":
			GenerateInputFromAlleleFiles.GenerateInputFromAlleleFiles(v[0], v[1], v[2], v[3], v[4]);
			break;
		case "FindSomies":
			// -p ploidyOrganism is parsed as a double, not an int.
			FindSomies.FindSomies(v[0], v[1], Double.parseDouble(v[2]), v[3]);
			break;
		case "FindDivergenceFromBaseline":
			FindDivergenceFromBaseline.FindDivergenceFromBaseline(v[0], v[1]);
			break;
		case "RemoveInsignificantLoci":
			RemoveInsignificantLoci.RemoveInsignificantLoci(v[0], v[1], Double.parseDouble(v[2]));
			break;
		case "RemoveLociWithLotsOfMissingData":
			RemoveLociWithLotsOfMissingData.RemoveLociWithLotsOfMissingData(v[0], v[1], Double.parseDouble(v[2]));
			break;
		case "SampleBaseLineFile":
			SampleBaseLineFile.SampleBaseLineFile(v[0], v[1], Double.parseDouble(v[2]));
			break;
		case "ExtractRegionsFromBaseline":
			ExtractRegionsFromBaseline.ExtractRegionsFromBaseline(v[0], v[1], v[2]);
			break;
		case "Convert2ARFFformat":
			// The Convert2ARFFformat command is served by Convert2ARFFformatNew, and
			// Convert2CSVformat below by the class ConvertData2CSVformat.
			Convert2ARFFformat.Convert2ARFFformatNew(v[0], v[1]);
			break;
		case "Convert2CSVformat":
			ConvertData2CSVformat.Convert2CSVformat(v[0], v[1]);
			break;
		case "FindNucleotideComposition":
			FindNucleotideComposition.FindNucleotideComposition(v[0], v[1], Integer.parseInt(v[2]));
			break;
		case "FindGlobalNucleotideComposition":
			// This command shares the FindNucleotideComposition class but takes a directory and no
			// block size.
			FindNucleotideComposition.FindGlobalNucleotideComposition(v[0], v[1]);
			break;
		case "ConsolidateSnpEffPopsicleAnnot":
			ConsolidateSnpEffPopsicleAnnot.ConsolidateSnpEffPopsicleAnnot(v[0], v[1], v[2]);
			break;
		case "PerformKmeansClustering":
			// -min and -max arrive as v[2] and v[3]; the tests pass 3 and 3, a one-value range.
			PerformKmeansClustering.ClusteringUsingARFFfile(v[0], v[1], Integer.parseInt(v[2]), Integer.parseInt(v[3]));
			break;
		case "PerformHierarchicalClustering":
			PerformOtherClustering.PerformHierarchicalClustering(v[0], v[1]);
			break;
		case "PerformEMclustering":
			PerformOtherClustering.PerformEMclustering(v[0], v[1]);
			break;
		case "FindPrincipalComponents":
			FindPrincipalComponents.FindPrincipalComponents(v[0], v[1]);
			break;
		case "Scatterplot":
			// Scatterplot is started through its own main, with the file path as its only
			// argument.
			Scatterplot.main(new String[] { v[0] });
			break;
		case "DrawClusterLandscape":
			DrawClusterLandscape.DrawClusterLandscape(v[0], v[1], v[2]);
			break;
		case "FindMix":
			// FindMix is served by popsicleRealIntermediate; v[4], the -w window in base pairs, is
			// parsed as an int and sits between the output path and the -t directory.
			FindMix.popsicleRealIntermediate(v[0], v[1], v[2], v[3], Integer.parseInt(v[4]), v[5]);
			break;
		case "PolishPopsicle":
			// The -w value is parsed as an int and no output path is passed; the tests find the
			// result beside the input as mix_polished.txt.
			PolishPopsicle.PolishPosicle(v[0], Integer.parseInt(v[1]));
			break;
		case "IndexMixedFile":
			IndexMixedFile.IndexMixedFile(v[0], v[1]);
			break;
		case "FindGenotypePhenotypeAssociation":
			FindGenotypePhenotypeAssociation.FindGenotypePhenotypeAssociation(v[0], v[1], v[2]);
			break;
		case "FindGenotypePhenotypeBootstrap":
			// -n iterations is parsed as an int; the tests use both 0 and 60.
			FindGenotypePhenotypeBootstrap.FindGenotypePhenotypeBootstrap(v[0], v[1], v[2], Integer.parseInt(v[3]));
			break;
		}
	}
}
