/*
 * Runs one of the general genomics utilities per call. main passes args to CommandLine, which
 * prints the command list when no flags follow, prints one usage line after "-h", and rejects a
 * wrong argument count. It returns null for an unknown name and otherwise returns the flag values
 * ordered as in the matching usage line. The switch converts numeric values and calls the method;
 * some classes serve several commands, such as the four read converters in
 * Convert2PacbioTypeReads. main holds no state of its own.
 */
package Utilities;

import java.io.File;

public class UtilitiesMain {

	/**
	 * Each line's first word must equal a case label, and its flags must follow the parameter
	 * order of the called method, since v[k] holds the value of the line's (k+1)th flag. Flags are
	 * matched as whole words, so GetParentalAlleleFreqs's -p1 and -p2, its third and fourth flags,
	 * land in v[2] and v[3].
	 */
	static final String[] COMMANDS = {
			"CalculateDistanceMatrix -i mergedFile -s scoringMatrix -o outputFile",
			"GenerateDistanceMatrixMEGA -i mergedFile -s scoringMatrix -o outputFile",
			"ConcatenatedPloidyMatrix -i directory -o destinationFile",
			"Convert2PacbioTypeReads -i inputSequences -o outputSequences",
			"Convert2PacbioTypeReadsVariety -i inputSequences -o outputSequences",
			"Convert2PacbioTypeReadsWithDiffLengthReads -i inputSequences -o outputSequences",
			"Convert2PacbioTypeReadsLeastOverlap -i inputSequences -o outputSequences",
			"Convert2PhaseFormat -i mergedFile -o destinationFile",
			"ConvertListFile2Fasta -i inputDirectory -o outputDirectory -m mode",
			"ConvertMergedAllele2FastStructure -i input -o output",
			"ConvertNCBIblast2SNPfile -i ncbiBlastOutput -o outputSNPfile",
			"ConvertPhase2MergedAlleleFormat -i phaseFileDirectory -o mergedAlleleFileDirectory",
			"CreateTallezoConsensus -i directoryContigs -g genomeID -t tallezoPercentCovered -p percentGenomeCovered -o outputFile",
			"DivideMergedFiles2ChrFiles -i mergedFile -t fileType -o outputDirectory",
			"DivideReadDepthFile -i inputFile -o outputDirectory",
			"DivideReadDepthBulk -i readDepthFilesDirectory -o divideReadDepthFileDirectory",
			"ExtractSequences -r regionsFile -i fastaFile -o outputFile -f flank -t format -n fname",
			"ExtractBulkSequences -r regionsFile -i sequenceDirectory -o outputDirectory -f flank -t format",
			"FilterRegionsUsingCoverage -i inputFile -f factor -o outputFile",
			"FilterSNPsbasedonPOPSICLE -p popsicleFile -i directorySNPs -o outputDirectory",
			"FindAlleles -i inputFile -o outputFile -s step",
			"FindBulkAlleles -i bamFilesDirectory -s interval -o alleleFilesDirectory",
			"ListAlleles -i inputFile -f minFreq -d minDepth -o outputFile",
			"FindBulkList -i alleleFilesDirectory -f frequency -s interval -o outputListFilesDirectory",
			"FindSNPs -i listFile -r refFile -m mini -o snpFile -f format",
			"FindSNPsSomy -i listFile -r refFile -m mini -o snpFile -f format -c chrSomies -p ploidy",
			"FindBulkSNPs -i listFilesDirectory -r referenceFile -m minimumReadsOneDirec -o snpFileDirectory -f format",
			"FindAllelesSNPpositions -i inputDirectory -s snpDirectory -o outputFile -f snpFormat",
			"FindAlleleFreqsSNPpositions -i sampleDirectory -s snpDirectory -o outputFile",
			"FindCommonSpecificSNPs -i snpDirectory -o outputFile",
			"GetParentalAlleleFreqs -f parentFreqDir -a parentAlleleDir -p1 allele1 -p2 allele2 -o outputDirRoot",
			"GetParentalAlleleFreqsHomo -f parentFreqDir -a parentAlleleDir -p1 allele1 -p2 allele2 -o outputDirRoot",
			"RemoveHeterozygousMergedAllele -i mergedAllele -o outputMergedAllele",
			"RemovePrivateSNPs -i popsicleFile -o outputFilteredFile",
			"RemovePrivateSNPsAlleles -i mergedAlleleFile -o outputFilteredFile",
			"RemoveInsignificantLociBaseline -i popsicleInputFile -o filteredPopsicleFile -t threshold",
			"FindHomoHeteroSNPsPerKB -i directoryVCFs -o outputFile -n basePairs -f homozygous",
			"FindHomoHeteroSNPsPerKBnoMetadata -i directoryVCFs -o outputFile -n basePairs -f homozygous",
			"FindCoverageDepth -i bamFile -o coverageFile -s interval",
			"FindCovNoChr -i inputFile -o outputFile -s interval",
			"FindCoverageDepthAtBrkPt -i bamFile -b exactBrkPtFile -o coverageFileDirectory",
			"FindBulkCoverage -i bamFilesDirectory -o outputCoverageFilesDirectory -s interval",
			"FindGenomesAdequateCoverage -i percentGenomeCovered -o outputDirectory -t percentGenomeCoveredThreshold",
			"FindPercentGenomeCovered -i contigsFileDirectory -o outputDirectory",
			"CountReadsPerInterval -i bamFile -g genomicPositions -o output",
			"FindCoverageGivenRange -i coverageFile -g genomicPositions -o output",
			"FindRegions -i inputLoci -l contigLengths -o inputRegions",
			"StitchContigsTogether -i bamAlignments2Contig -a assembly -o newOutputAssembly -t tempDirectory",
			"ReverseComplementFasta -i fastaFile -o reverseComplementedFasta",
			"SummarizeDivergenceFile -i divergenceFile -s interval -o outputFile",
			"FindAnnotationsTallezo -i combinedTallezoFile -a annotationFile -o outputFile" };

	public static void main(String[] args) {
		// v has one slot per flag, holding "" for a flag the arguments did not match; a string
		// slot passes "" on, while a numeric slot then throws NumberFormatException.
		String[] v = CommandLine.CommandLine("UtilitiesMain", COMMANDS, args);
		if (v == null)
			return;
		// The switch has no default: CommandLine already returns null for names not in COMMANDS,
		// and a listed name without a case would end here silently.
		switch (args[0]) {
		case "CalculateDistanceMatrix":
			CalculateDistanceMatrix.CalculateDistanceMatrix(v[0], v[1], v[2]);
			break;
		case "GenerateDistanceMatrixMEGA":
			// This is the same class as the case above with another method, taking mergedFile,
			// scoringMatrix and outputFile in the same order.
			CalculateDistanceMatrix.generateDistanceMatrixMEGA(v[0], v[1], v[2]);
			break;
		case "ConcatenatedPloidyMatrix":
			ConcatenatedPloidyMatrix.ConcatenatedPloidyMatrix(v[0], v[1]);
			break;
		case "Convert2PacbioTypeReads":
			// Four commands share Convert2PacbioTypeReads, each taking just the input and output
			// sequence paths.
			Convert2PacbioTypeReads.Convert2PacbioTypeReads(v[0], v[1]);
			break;
		case "Convert2PacbioTypeReadsVariety":
			Convert2PacbioTypeReads.Convert2PacbioTypeReadsVariety(v[0], v[1]);
			break;
		case "Convert2PacbioTypeReadsWithDiffLengthReads":
			Convert2PacbioTypeReads.Convert2PacbioTypeReadsWithDiffLengthReads(v[0], v[1]);
			break;
		case "Convert2PacbioTypeReadsLeastOverlap":
			Convert2PacbioTypeReads.Convert2PacbioTypeReadsLeastOverlap(v[0], v[1]);
			break;
		case "Convert2PhaseFormat":
			Convert2PhaseFormat.Convert2PhaseFormat(v[0], v[1]);
			break;
		case "ConvertListFile2Fasta":
			// -m mode is parsed as an int, so it must be numeric.
			ConvertListFile2Fasta.ConvertListFile2Fasta(v[0], v[1], Integer.parseInt(v[2]));
			break;
		case "ConvertMergedAllele2FastStructure":
			ConvertMergedAllele2FastStructure.ConvertMergedAllele2FastStructure(v[0], v[1]);
			break;
		case "ConvertNCBIblast2SNPfile":
			ConvertNCBIblast2SNPfile.ConvertNCBIblast2SNPfile(v[0], v[1]);
			break;
		case "ConvertPhase2MergedAlleleFormat":
			ConvertPhase2MergedAlleleFormat.ConvertPhase2MergedAlleleFormat(v[0], v[1]);
			break;
		case "CreateTallezoConsensus":
			// Of the two percentages only -p percentGenomeCovered is parsed as a double; -t
			// tallezoPercentCovered goes on as text in v[2].
			CreateTallezoConsensus.CreateTallezoConsensus(v[0], v[1], v[2], Double.parseDouble(v[3]), v[4]);
			break;
		case "DivideMergedFiles2ChrFiles":
			DivideMergedFiles2ChrFiles.DivideMergedFiles2ChrFiles(v[0], v[1], v[2]);
			break;
		case "DivideReadDepthFile":
			DivideReadDepthFile.DivideReadDepthFile(v[0], v[1]);
			break;
		case "DivideReadDepthBulk":
			DivideReadDepthBulk.DivideReadDepthBulk(v[0], v[1]);
			break;
		case "ExtractSequences":
			// The method here is ExtractBases; -f flank and -t format are both parsed as ints, and
			// -n fname, the sixth flag, goes on as text in v[5].
			ExtractSequences.ExtractBases(v[0], v[1], v[2], Integer.parseInt(v[3]), Integer.parseInt(v[4]), v[5]);
			break;
		case "ExtractBulkSequences":
			// This is ExtractSequences's layout without -n: v[3] flank and v[4] format are parsed
			// as ints.
			ExtractBulkSequences.ExtractBulkSequences(v[0], v[1], v[2], Integer.parseInt(v[3]), Integer.parseInt(v[4]));
			break;
		case "FilterRegionsUsingCoverage":
			// -f factor is second in the usage line, so the double falls between the input and
			// output paths.
			FilterRegionsUsingCoverage.FilterRegionsUsingCoverage(v[0], Double.parseDouble(v[1]), v[2]);
			break;
		case "FilterSNPsbasedonPOPSICLE":
			FilterSNPsbasedonPOPSICLE.FilterSNPsbasedonPOPSICLE(v[0], v[1], v[2]);
			break;
		case "FindAlleles":
			// FindAlleles is served by FindAlleles_new, with -s step as an int.
			FindAlleles.FindAlleles_new(v[0], v[1], Integer.parseInt(v[2]));
			break;
		case "FindBulkAlleles":
			// -s interval, the second flag, is an int placed between the two directories.
			FindBulkAlleles.FindBulkAlleles(v[0], Integer.parseInt(v[1]), v[2]);
			break;
		case "ListAlleles":
			// -f minFreq is a double and -d minDepth an int, in that order before the output path.
			ListAlleles.ListAlleles(v[0], Double.parseDouble(v[1]), Integer.parseInt(v[2]), v[3]);
			break;
		case "FindBulkList":
			// This has the same shape as ListAlleles over directories: -f frequency as a double,
			// then -s interval as an int.
			FindBulkList.FindBulkList(v[0], Double.parseDouble(v[1]), Integer.parseInt(v[2]), v[3]);
			break;
		case "FindSNPs":
			// -m mini is a double, while -f format goes on as text here, unlike ExtractSequences
			// where format is an int.
			FindSNPs.FindSNPs(v[0], v[1], Double.parseDouble(v[2]), v[3], v[4]);
			break;
		case "FindSNPsSomy":
			// FindSNPsSomy adds -c chrSomies as text and -p ploidy as an int to FindSNPs's five
			// values.
			FindSNPs.FindSNPsSomy(v[0], v[1], Double.parseDouble(v[2]), v[3], v[4], v[5], Integer.parseInt(v[6]));
			break;
		case "FindBulkSNPs":
			// This is FindSNPs's layout over directories, with -m minimumReadsOneDirec parsed as a
			// double.
			FindBulkSNPs.FindBulkSNPs(v[0], v[1], Double.parseDouble(v[2]), v[3], v[4]);
			break;
		case "FindAllelesSNPpositions":
			FindAllelesSNPpositions.FindAllelesSNPpositions(v[0], v[1], v[2], v[3]);
			break;
		case "FindAlleleFreqsSNPpositions":
			FindAlleleFreqsSNPpositions.FindAlleleFreqsSNPpositions(v[0], v[1], v[2]);
			break;
		case "FindCommonSpecificSNPs":
			FindCommonSpecificSNPs.FindCommonSpecificSNPs(v[0], v[1]);
			break;
		case "GetParentalAlleleFreqs":
			// Both parental commands take five strings with no parsing.
			GetParentalAlleleFreqs.GetParentalAlleleFreqs(v[0], v[1], v[2], v[3], v[4]);
			break;
		case "GetParentalAlleleFreqsHomo":
			GetParentalAlleleFreqs.GetParentalAlleleFreqsHomo(v[0], v[1], v[2], v[3], v[4]);
			break;
		case "RemoveHeterozygousMergedAllele":
			// The method name differs from the command name; the two paths pass straight through.
			RemoveHeterozygousMergedAllele.RemoveHeterozygousLociFromMergedAllele(v[0], v[1]);
			break;
		case "RemovePrivateSNPs":
			RemovePrivateSNPs.RemovePrivateSNPs(v[0], v[1]);
			break;
		case "RemovePrivateSNPsAlleles":
			RemovePrivateSNPs.RemovePrivateSNPsAlleles(v[0], v[1]);
			break;
		case "RemoveInsignificantLociBaseline":
			// -t threshold is parsed as a double.
			RemoveInsignificantLociBaseline.RemoveInsignificantLociBaseline(v[0], v[1], Double.parseDouble(v[2]));
			break;
		case "FindHomoHeteroSNPsPerKB":
			// -n basePairs and -f homozygous are both parsed as ints, so -f must be given a
			// number.
			FindHomoHeteroSNPsPerKB.FindHomoHeteroSNPsPerKB(v[0], v[1], Integer.parseInt(v[2]), Integer.parseInt(v[3]));
			break;
		case "FindHomoHeteroSNPsPerKBnoMetadata":
			FindHomoHeteroSNPsPerKB.FindHomoHeteroSNPsPerKBnoMetadata(v[0], v[1], Integer.parseInt(v[2]), Integer.parseInt(v[3]));
			break;
		case "FindCoverageDepth":
			// This method takes File objects for the BAM and coverage paths, built from v[0] and
			// v[1], plus an int interval.
			FindCoverageDepth.FindCoverageDepth(new File(v[0]), new File(v[1]), Integer.parseInt(v[2]));
			break;
		case "FindCovNoChr":
			FindCoverageDepth.FindCovNoChr(v[0], v[1], Integer.parseInt(v[2]));
			break;
		case "FindCoverageDepthAtBrkPt":
			// Only the BAM path is wrapped as a File; the break-point file and output directory go
			// on as strings.
			FindCoverageDepth.FindCoverageDepthAtBrkPt(new File(v[0]), v[1], v[2]);
			break;
		case "FindBulkCoverage":
			FindBulkCoverage.FindBulkCoverage(v[0], v[1], Integer.parseInt(v[2]));
			break;
		case "FindGenomesAdequateCoverage":
			// -t is parsed as a double threshold, while -i names the percent-covered input.
			FindGenomesAdequateCoverage.FindGenomesAdequateCoverage(v[0], v[1], Double.parseDouble(v[2]));
			break;
		case "FindPercentGenomeCovered":
			FindPercentGenomeCovered.FindPercentGenomeCovered(v[0], v[1]);
			break;
		case "CountReadsPerInterval":
			// CountReadsPerInterval and FindCoverageGivenRange both map to FindReadsPerRegion,
			// whose method names start in lower case.
			FindReadsPerRegion.countReadsPerInterval(v[0], v[1], v[2]);
			break;
		case "FindCoverageGivenRange":
			FindReadsPerRegion.findCoverageGivenRange(v[0], v[1], v[2]);
			break;
		case "FindRegions":
			FindRegions.FindRegions(v[0], v[1], v[2]);
			break;
		case "StitchContigsTogether":
			// The -t temporary directory is passed as text and comes last.
			StitchContigsTogether.StitchContigsTogether(v[0], v[1], v[2], v[3]);
			break;
		case "ReverseComplementFasta":
			// The method here is GetReverseComplementFasta.
			ReverseComplementFasta.GetReverseComplementFasta(v[0], v[1]);
			break;
		case "SummarizeDivergenceFile":
			// -s interval is an int placed between the input and output paths.
			SummarizeDivergenceFile.SummarizeDivergenceFile(v[0], Integer.parseInt(v[1]), v[2]);
			break;
		case "FindAnnotationsTallezo":
			FindAnnotationsTallezo.FindAnnotationsTallezo(v[0], v[1], v[2]);
			break;
		}
	}
}
