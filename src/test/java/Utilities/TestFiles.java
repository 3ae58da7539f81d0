package Utilities;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMFileWriter;
import net.sf.samtools.SAMFileWriterFactory;
import net.sf.samtools.SAMRecord;

/** Writes the small input files of the tests and reads their results. */
public class TestFiles {

	public static String write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
		return file.toString();
	}

	public static String read(Path file) throws Exception {
		return Files.readString(file);
	}

	/**
	 * Writes a coordinate-sorted BAM file x.bam and its index x.bam.bai from SAM text (header
	 * lines, then one line a read, tab-separated).
	 */
	public static String bam(Path file, String sam) throws Exception {
		Files.createDirectories(file.getParent());
		// The SAM text goes to a temporary file beside the target and is deleted once converted.
		Path samFile = Files.createTempFile(file.getParent(), "reads", ".sam");
		write(samFile, sam);
		SAMFileReader reader = new SAMFileReader(samFile.toFile());
		// SILENT lets the hand-written records through without validation stopping the read.
		reader.setValidationStringency(SAMFileReader.ValidationStringency.SILENT);
		SAMFileWriter writer = new SAMFileWriterFactory().setCreateIndex(true)
				.makeBAMWriter(reader.getFileHeader(), true, new File(file.toString()));
		for (SAMRecord read : reader)
			writer.addAlignment(read);
		// Closing the writer finishes the BAM and writes its index.
		writer.close();
		reader.close();
		Files.delete(samFile);
		// The index comes out as x.bai and is renamed x.bam.bai.
		Files.move(Path.of(file.toString().replaceAll("\\.bam$", ".bai")), Path.of(file + ".bai"));
		return file.toString();
	}
}
