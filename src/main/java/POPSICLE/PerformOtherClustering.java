/*
 * Fits Weka clusterers other than k-means and writes each fitted model's text summary to an output
 * file, not per-row cluster assignments. The hierarchical method loads its data from CSV, while
 * the EM method parses an ARFF file. Each method catches any exception and prints its stack trace,
 * so callers get no error signal.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import weka.clusterers.EM;
import weka.clusterers.HierarchicalClusterer;
import weka.core.Instances;
import weka.core.converters.CSVLoader;

/**
 * The class to perform clustering that is not kmeans.
 * 
 *
 */
public class PerformOtherClustering {

	public static void PerformHierarchicalClustering(String csvFile, String outputClusteringAssignments)
	{
		try
		{
			CSVLoader loader = new CSVLoader();
			loader.setSource(new File(csvFile));
			// These options must be set before getDataSet is called so that they apply to the
			// load.
			loader.setOptions(new String[]{"-S","first","-P"});
			
			Instances data = loader.getDataSet();
			
			// Uses the clusterer's default settings, as no options are set on it.
			HierarchicalClusterer clusterer=new 	HierarchicalClusterer();
			clusterer.buildClusterer(data);
			
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputClusteringAssignments));
			
			// Writes the model's toString summary, which is the only output of this method.
			writer.write(clusterer.toString());
			writer.flush();	
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
		
	}
	
	/**
	 * Builds an EM clusterer with default settings on the ARFF data, and writes its text
	 * description to the output file.
	 */
	public static void PerformEMclustering(String ArffFile, String outputClusteringAssignments)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(ArffFile));
			 
			Instances data = new Instances(reader);
			EM clusterer = new EM();
			
			clusterer.buildClusterer(data);
			
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputClusteringAssignments));
			
			writer.write(clusterer.toString());
			writer.flush();
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
	}
}
