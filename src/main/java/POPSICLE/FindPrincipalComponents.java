/*
 * Reduces an ARFF dataset to at most ten principal components with Weka's PrincipalComponents
 * filter and saves the transformed data as a new ARFF file.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import weka.core.Instances;
import weka.core.converters.ArffSaver;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.PrincipalComponents;

public class FindPrincipalComponents {
	
	public static void FindPrincipalComponents (String inputARFFfile, String outputPrincipalComponents)
	{
		
		try
		{
			BufferedReader reader = new BufferedReader (new FileReader (inputARFFfile));
			 Instances data = new Instances(reader);

			 PrincipalComponents pca = new PrincipalComponents();
			 pca.setMaximumAttributeNames(10);
			 // With centering off, Weka standardizes the attributes and works from the correlation
			 // matrix instead of the covariance matrix.
			 pca.setCenterData(false);
			 pca.setMaximumAttributes(10);
			 pca.setInputFormat(data);
			 Instances newData = Filter.useFilter(data, pca);
			 
			 ArffSaver saver = new ArffSaver();
		        saver.setInstances(newData);
		        saver.setFile(new File (outputPrincipalComponents));
		        saver.writeBatch();
			reader.close();
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
	}
}
