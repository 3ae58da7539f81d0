package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import weka.clusterers.SimpleKMeans;
import weka.core.Instances;

/**
 * 
 * The class to be used to perform kmeans clustering on the set of feature vectors supplied in an input ARFF file.
 * Clustering is performed with number of clusters ranging from minClusters and maxClusters. Clustering indices and internal validation
 * metrics are written to the output file for each of the clustering. These metrics can be used to choose the number of clusters that should be used to
 * summarize the data.
 * 
 *
 */
public class PerformKmeansClustering {
	/**
	 * Runs k-means once for each k from minClusters to maxClusters inclusive. The output gets a
	 * header line, one tab-separated assignment line per k, the Dunn index per k, and then the
	 * recommended k. Errors are printed and swallowed, so the caller gets no signal and the file
	 * may be partial.
	 */
	public static void ClusteringUsingARFFfile(String ArffFile, String outputClusteringAssignments, int minClusters, int maxClusters)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(ArffFile));
			 
			Instances data = null;
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputClusteringAssignments));
			
			/*The number of clusters tested will be minClusters, minClusters+1,...,maxClusters (both ends inclusive)*/	
			double[] dunnIndices = new double[Math.max(0, maxClusters-minClusters+1)];
			
			int cnt=0,ii=0;
			writer.write("minClusters\t"+minClusters+"\t"+"maxClusters\t"+maxClusters+"\n");
			for(ii=minClusters;ii<(maxClusters+1);ii++)
			{	
				// The file is re-read each pass, so every k is clustered on a freshly loaded
				// Instances object.
				reader.close();
				reader = new BufferedReader(new FileReader(ArffFile));
			 
				data = new Instances(reader);
				 
				// create SimpleKMeans and train with data
				SimpleKMeans kmeans = new SimpleKMeans();
				String[] options = {"-N",""+ii,"-init","3","-M"};
				kmeans.setOptions(options);
				// Weka's getAssignments needs preserved instance order. It also makes assignment
				// jj belong to the jj-th data row, which DunnIndex relies on when it re-reads the
				// file.
				kmeans.setPreserveInstancesOrder(true);
				kmeans.buildClusterer(data);
				 
				System.out.println("Clustering using "+ii+" clusters");
				
				int[] assignments = kmeans.getAssignments();	
				
				for(int jj=0;jj<assignments.length;jj++)
				{
					writer.write(assignments[jj]+"\t");
				}
				writer.write("\n");
				
				double index = DunnIndex(assignments, ArffFile);
				// Entry i holds the index for k = minClusters + i. For example, min 2 and max 5
				// fill entries 0..3 for k = 2..5.
				dunnIndices[cnt++]=index;
				reader.close();
			}
			writer.write("Metadata\n");
			// Because the start value is 0, only a positive index can win. If none is positive,
			// indexMaxVal stays 0 and minClusters is recommended.
			double maxval = 0;
			int indexMaxVal = 0;
			for(ii=0;ii<dunnIndices.length;ii++)
			{
				// Only k > 2 can be recommended, though every k's value is still written below.
				if(ii+minClusters>2)
				{
					// The strict comparison means a tie keeps the smaller k.
					if(dunnIndices[ii]>maxval)
					{
						indexMaxVal  = ii;
						maxval = dunnIndices[ii];
					}
				}
				writer.write("The Dunn index for "+(ii+minClusters)+" clusters is:"+dunnIndices[ii]+"\n");
			}
			writer.write("Based on these indices, we recommend the number of clusters to be :"+(indexMaxVal+minClusters)+". See if you agree.\n");
			// The recommended k is the last token in the file, with no trailing newline.
			writer.write("Clusters\n"+(indexMaxVal+minClusters));
			writer.flush();
			writer.close();
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
	}

	/**
	 * Returns the smallest squared distance between cluster centroids, divided by the largest
	 * per-cluster median squared pairwise distance. featureVectors is keyed 0..n-1 in assignment
	 * order, and its values are comma-separated with "?" for missing. Returns 0.0 if any exception
	 * occurs.
	 */
	public static double DunnIndex(int[] clusterAssignments, HashMap<Integer,String> featureVectors)
	{
		double dunnIndex = 0.0;
		try
		{
			/* Create the "clusters" matrix, which essentially lists the indices of the variants contained in each cluster*/
			HashMap<Integer,String> clusters = new HashMap<Integer,String>();
			// Builds cluster id -> ascending member indices joined by ";". For example,
			// assignments {1,0,1} give {0:"1", 1:"0;2"}.
			for(int ii=0;ii<clusterAssignments.length;ii++ )
			{
				if(clusters.containsKey(clusterAssignments[ii]))
				{
					/* Append the index of this feature vector to the mapping string, if the cluster has already been encountered*/
					clusters.put(clusterAssignments[ii], clusters.get(clusterAssignments[ii])+";"+ii);
				}
				else
				{
					/* Add the index of this feature vector to the string array mapped to this cluster. This is the first FV for this cluster*/
					clusters.put(clusterAssignments[ii],ii+"");
				}
			}	
			
			
			/* now generate the assignments matrix, which entails getting the centroid of each cluster specified in the 
			previous map*/
			/* Also, make sure to preserve the ordering of the instances as has been read by the ARFF loader*/
			String[] elems = null; 
			String[] elems1 = null;
			String[] elems2 = null;
			double[] clusterMed;
			
			ArrayList<Double> med_distance = null;
			ArrayList<Double>   med_distances = new ArrayList<Double>(); /* This is a measure of the median paired distances for each cluster*/
			int middle = 0;
			double distance = 0;
			ArrayList<double[]> clusterMedians = new ArrayList<double[]>();
			clusterMed = null;
			
			
			/* Find the mean of each cluster, ignoring missing ("?") values*/			
			double[] denom = null;
			// Cluster ids are looked up as 0..size-1. An id in that range with no members returns
			// null, and the handler then returns 0.0.
			for(int ii=0;ii<clusters.size();ii++)
			{
				elems = (clusters.get(ii)).split(";");
				// A single member is its own centroid, with missing features taken as 0.
				if(elems.length==1) //Only one FV in this cluster. 
				{
					elems1 = (featureVectors.get(Integer.parseInt(elems[0]))).split(",");
					clusterMed = new double[elems1.length];
					
					/* For each feature (e.g. Normalized allele frequency) in the feature vector of this cluster, the center 
					 * is the respective value in this FV*/
						
					for(int kk=0;kk<elems1.length;kk++)
					{
						if(!elems1[kk].equals("?"))
						{
							clusterMed[kk] = Double.parseDouble(elems1[kk]);
						}
						else
						{
							clusterMed[kk] = 0;
						}
					}
				}	
				else
				{
					// Sums the non-missing values per feature, and denom counts how many members
					// supplied each feature.
					for(int kk=0;kk<elems.length;kk++)
					{
						if(kk==0)
						{	
							elems1 = (featureVectors.get(Integer.parseInt(elems[kk]))).split(",");
							clusterMed = new double[elems1.length];
							denom = new double[elems1.length];
							for(int jj=0;jj<elems1.length;jj++)
							{
								if(!elems1[jj].equals("?"))
								{
									clusterMed[jj] = Double.parseDouble(elems1[jj]);
									denom[jj] = 1;
								}
								else
								{
									clusterMed[jj] = 0;
									denom[jj] = 0;
								}
							}
						}
						else
						{
							elems1 = (featureVectors.get(Integer.parseInt(elems[kk]))).split(",");
							for(int jj=0;jj<elems1.length;jj++)
							{
								if(!elems1[jj].equals("?"))
								{
									clusterMed[jj] += Double.parseDouble(elems1[jj]);
									denom[jj]++;
								}
							}
						}
					} 
					
					// The field count comes from the last member read, so all rows must have equal
					// length.
					for(int jj=0;jj<elems1.length;jj++)
					{
						// A feature missing in every member gets centroid 0.
						if(denom[jj]==0)
						{
							clusterMed[jj] = 0;
						}
						else
						{
							clusterMed[jj] = clusterMed[jj]/denom[jj];
						}
					} 
				}

				
				clusterMedians.add(clusterMed);
				
				/* Median of the squared pairwise distances between the members of this cluster*/			
				med_distance = new ArrayList<Double>();
				// The squared distance for each pair uses only features present in both vectors. A
				// feature missing in either one adds nothing.
				if(elems.length!=1)
				{
					for(int jj=0;jj<(elems.length-1);jj++)
					{
						for(int kk=(jj+1);kk<(elems.length);kk++)
						{
							distance = 0;
							elems1 = (featureVectors.get(Integer.parseInt(elems[jj]))).split(",");
							elems2 = (featureVectors.get(Integer.parseInt(elems[kk]))).split(",");
							for(int ll=0;ll<elems1.length;ll++)
							{
								if(!elems1[ll].equals("?")&&!elems2[ll].equals("?"))
								{
									distance += (Math.pow((Double.parseDouble(elems1[ll])-Double.parseDouble(elems2[ll])), 2));
								}
							}
							med_distance.add(distance);
						}
					}
					Collections.sort(med_distance);
					if(med_distance.size()==1)
					{
						// One entry is appended per cluster in order, so index ii is always the
						// current size and this acts as an append.
						med_distances.add(ii,med_distance.get(0));
					}
					else
					{
						// For an even count this picks the upper middle. For example, 4 distances
						// give index 2, the third smallest.
						middle = med_distance.size()/2;
						med_distances.add(ii,med_distance.get(middle));
					}
				}
				else
				{
					// A singleton cluster has no pairs and counts as zero spread.
					med_distances.add(0.0);
				}
			}
			double temp = 0.0;
			// This stays 10000000 when there is only one cluster or when every centroid gap
			// exceeds it. Centroid gaps are squared, with no square root.
			double minDistance = 10000000;
			for(int ii=0;ii<clusterMedians.size()-1;ii++)
			{
				for(int jj=ii+1;jj<clusterMedians.size();jj++)
				{
					temp = 0;
					clusterMed = clusterMedians.get(ii);
					// denom is reused here to hold the second centroid.
					denom = clusterMedians.get(jj);
					for(int kk =0;kk<clusterMed.length;kk++)
					{
						temp += Math.pow((clusterMed[kk]-denom[kk]),2);
					}
					if(temp<minDistance)
					{
						minDistance = temp;
					}
				}
			}
			// After sorting, the last element is the largest cluster spread.
			Collections.sort(med_distances);
			// If every cluster has zero spread, for example all singletons, the raw minimum gap is
			// returned instead of dividing by zero.
			if(med_distances.get(med_distances.size()-1)==0)
			{
				dunnIndex = minDistance;
			}
			else
			{
				dunnIndex  = minDistance/med_distances.get(med_distances.size()-1);
			}
			
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
		return dunnIndex;
	}
	
	/**
	 * Same computation as the map overload, except that vectors are read from the ARFF data
	 * section.
	 */
	public static double DunnIndex(int[] clusterAssignments, String ArffFile)
	{
		double dunnIndex = 0.0;
		try
		{
			/* Create the "clusters" matrix, which essentially lists the indices of the variants contained in each cluster*/
			HashMap<Integer,String> clusters = new HashMap<Integer,String>();
			for(int ii=0;ii<clusterAssignments.length;ii++ )
			{
				if(clusters.containsKey(clusterAssignments[ii]))
				{
					/* Append the index of this feature vector to the mapping string, if the cluster has already been encountered*/
					clusters.put(clusterAssignments[ii], clusters.get(clusterAssignments[ii])+";"+ii);
				}
				else
				{
					/* Add the index of this feature vector to the string array mapped to this cluster. This is the first FV for this cluster*/
					clusters.put(clusterAssignments[ii],ii+"");
				}
			}
			
			/* Read the data lines of the input ARFF file, indexed in the order they appear after @DATA*/
			BufferedReader reader = new BufferedReader(new FileReader(ArffFile));
			String line = "";

			int flg = 0, cntr = 0;
			HashMap<Integer,String> featureVectors = new HashMap<Integer,String>();
			// Every line after @DATA, including blank or comment lines, takes the next index. The
			// indices match Weka's row order only if each line holds exactly one instance.
			while ((line=reader.readLine())!=null)
			{
				if(flg==1)
				{
					featureVectors.put(cntr,line);
					cntr++;
				}
				
				// Checked after storing, so the @DATA line itself is never stored. Only a line
				// exactly equal to @DATA, in any case and with no surrounding spaces, starts the
				// section.
				if(line.toUpperCase().equals("@DATA"))
				{
					flg=1;
				}	
			}
			reader.close();
			
			/* now generate the assignments matrix, which entails getting the centroid of each cluster specified in the 
			previous map*/
			/* Also, make sure to preserve the ordering of the instances as has been read by the ARFF loader*/
			String[] elems = null; 
			String[] elems1 = null;
			String[] elems2 = null;
			double[] clusterMed;
			
			ArrayList<Double> med_distance = null;
			ArrayList<Double>   med_distances = new ArrayList<Double>(); /* This is a measure of the median paired distances for each cluster*/
			int middle = 0;
			double distance = 0;
			ArrayList<double[]> clusterMedians = new ArrayList<double[]>();
			clusterMed = null;
			
			
			/* Find the mean of each cluster, ignoring missing ("?") values*/			
			double[] denom = null;
			for(int ii=0;ii<clusters.size();ii++)
			{
				elems = (clusters.get(ii)).split(";");
				if(elems.length==1) //Only one FV in this cluster. 
				{
					elems1 = (featureVectors.get(Integer.parseInt(elems[0]))).split(",");
					clusterMed = new double[elems1.length];
					
					/* For each feature (e.g. Normalized allele frequency) in the feature vector of this cluster, the center 
					 * is the respective value in this FV*/
						
					for(int kk=0;kk<elems1.length;kk++)
					{
						if(!elems1[kk].equals("?"))
						{
							clusterMed[kk] = Double.parseDouble(elems1[kk]);
						}
						else
						{
							clusterMed[kk] = 0;
						}
					}
				}	
				else
				{
					for(int kk=0;kk<elems.length;kk++)
					{
						if(kk==0)
						{	
							elems1 = (featureVectors.get(Integer.parseInt(elems[kk]))).split(",");
							clusterMed = new double[elems1.length];
							denom = new double[elems1.length];
							for(int jj=0;jj<elems1.length;jj++)
							{
								if(!elems1[jj].equals("?"))
								{
									clusterMed[jj] = Double.parseDouble(elems1[jj]);
									denom[jj] = 1;
								}
								else
								{
									clusterMed[jj] = 0;
									denom[jj] = 0;
								}
							}
						}
						else
						{
							elems1 = (featureVectors.get(Integer.parseInt(elems[kk]))).split(",");
							for(int jj=0;jj<elems1.length;jj++)
							{
								if(!elems1[jj].equals("?"))
								{
									clusterMed[jj] += Double.parseDouble(elems1[jj]);
									denom[jj]++;
								}
							}
						}
					} 
					
					for(int jj=0;jj<elems1.length;jj++)
					{
						if(denom[jj]==0)
						{
							clusterMed[jj] = 0;
						}
						else
						{
							clusterMed[jj] = clusterMed[jj]/denom[jj];
						}
					} 
				}

				
				clusterMedians.add(clusterMed);
				
				/* Median of the squared pairwise distances between the members of this cluster*/			
				med_distance = new ArrayList<Double>();
				if(elems.length!=1)
				{
					for(int jj=0;jj<(elems.length-1);jj++)
					{
						for(int kk=(jj+1);kk<(elems.length);kk++)
						{
							distance = 0;
							elems1 = (featureVectors.get(Integer.parseInt(elems[jj]))).split(",");
							elems2 = (featureVectors.get(Integer.parseInt(elems[kk]))).split(",");
							for(int ll=0;ll<elems1.length;ll++)
							{
								if(!elems1[ll].equals("?")&&!elems2[ll].equals("?"))
								{
									distance += (Math.pow((Double.parseDouble(elems1[ll])-Double.parseDouble(elems2[ll])), 2));
								}
							}
							med_distance.add(distance);
						}
					}
					Collections.sort(med_distance);
					if(med_distance.size()==1)
					{
						med_distances.add(ii,med_distance.get(0));
					}
					else
					{
						middle = med_distance.size()/2;
						med_distances.add(ii,med_distance.get(middle));
					}
				}
				else
				{
					med_distances.add(0.0);
				}
			}
			double temp = 0.0;
			double minDistance = 10000000;
			for(int ii=0;ii<clusterMedians.size()-1;ii++)
			{
				for(int jj=ii+1;jj<clusterMedians.size();jj++)
				{
					temp = 0;
					clusterMed = clusterMedians.get(ii);
					denom = clusterMedians.get(jj);
					for(int kk =0;kk<clusterMed.length;kk++)
					{
						temp += Math.pow((clusterMed[kk]-denom[kk]),2);
					}
					if(temp<minDistance)
					{
						minDistance = temp;
					}
				}
			}
			Collections.sort(med_distances);
			// As in the map overload, zero spread returns the raw minimum gap instead of dividing
			// by zero.
			if(med_distances.get(med_distances.size()-1)==0)
			{
				dunnIndex = minDistance;
			}
			else
			{
				dunnIndex  = minDistance/med_distances.get(med_distances.size()-1);
			}
			
			
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
		return dunnIndex;
	}

	/**
	 * Averages, over clusters, the largest (S_i + S_j) / centroid distance. S is each cluster's
	 * root mean squared member-to-centroid distance. Returns 0.0 if any exception occurs.
	 */
	private static double DaviesBouldin(int[] clusterAssignments, String ArffFile) {
		double dbIndex = 0.0;
		try
		{
			/* Create the "clusters" matrix, which essentially lists the indices of the variants contained in each cluster*/
			HashMap<Integer,String> clusters = new HashMap<Integer,String>();
			for(int ii=0;ii<clusterAssignments.length;ii++ )
			{
				if(clusters.containsKey(clusterAssignments[ii]))
				{
					/* Append the index of this feature vector to the mapping string, if the cluster has already been encountered*/
					clusters.put(clusterAssignments[ii], clusters.get(clusterAssignments[ii])+";"+ii);
				}
				else
				{
					/* Add the index of this feature vector to the string array mapped to this cluster. This is the first FV for this cluster*/
					clusters.put(clusterAssignments[ii],ii+"");
				}
			}
			
			/* Read the data lines of the input ARFF file, indexed in the order they appear after @DATA*/
			BufferedReader reader = new BufferedReader(new FileReader(ArffFile));
			String line = "";
			String[] elems = null;
			int flg = 0, cntr = 0;
			HashMap<Integer,String> featureVectors = new HashMap<Integer,String>();
			while ((line=reader.readLine())!=null)
			{
				if(flg==1)
				{
					featureVectors.put(cntr,line);
					cntr++;
				}
				
				if(line.toUpperCase().equals("@DATA"))
				{
					flg=1;
				}	
			}
			
			/* now generate the assignments matrix, which entails getting the centroid of each cluster specified in the 
			previous map*/
			/* Also, make sure to preserve the ordering of the instances as has been read by the ARFF loader*/
			HashMap<Integer,double[]> clusterAverages = new HashMap<Integer,double[]>();
			double[] clAvg = null;
			double[] denom = null;
			String[] elems1 = null;
			for(int ii=0;ii<clusters.size();ii++)
			{
				elems = (clusters.get(ii)).split(";");
				for(int jj=0;jj<elems.length;jj++)
				{
					elems1 = (featureVectors.get(Integer.parseInt(elems[jj]))).split(",");
					if(jj==0)
					{
						clAvg = new double[elems1.length];
						denom = new double[elems1.length];
						
						for(int kk=0;kk<elems1.length;kk++)
						{
							if(elems1[kk].equals("?"))
							{
								clAvg[kk] = 0;
								denom[kk] = 0;
							}
							else
							{
								clAvg[kk] = Double.parseDouble(elems1[kk]);
								denom[kk] = 1;
							}
						}
					}
					else
					{
						for(int kk=0;kk<elems1.length;kk++)
						{
							if(!elems1[kk].equals("?"))
							{
								clAvg[kk] += Double.parseDouble(elems1[kk]);
								denom[kk]++;
							}
						}
					}
				}
				
				// Uses the field count of the last member, as with the centroid sums above.
				for(int kk=0;kk<elems1.length;kk++)
				{
					if(!(denom[kk]==0))
					{
						clAvg[kk] = (clAvg[kk])/denom[kk];
					}
					else
					{
						clAvg[kk] = 0;
					}
				}
				clusterAverages.put(ii, clAvg);
			}
			
			/* Now find the measure of the separation of the cluster average from each of the feature vector 
			 * belonging to that cluster*/
			double presInd = 0.0;
			double clusterInd = 0.0;
			double[] S = new double[clusters.size()];
			for(int ii=0;ii<clusters.size();ii++)
			{
				elems = (clusters.get(ii)).split(";");
				clusterInd = 0.0;
				for(int jj=0;jj<elems.length;jj++)
				{
					elems1 = (featureVectors.get(Integer.parseInt(elems[jj]))).split(",");
					presInd = 0.0;
					for(int kk=0;kk<elems1.length;kk++)
					{
						if(!elems1[kk].equals("?"))
						{
							// Features a member lacks add nothing to its distance from the
							// centroid.
							presInd+=(Math.pow((clusterAverages.get(ii)[kk]-(Double.parseDouble(elems1[kk]))), 2));
						}
						
					}
					clusterInd +=presInd;
				}
				// Dividing by member count makes S the root mean square. For example, squared
				// distances 1 and 9 give sqrt(5) ≈ 2.236.
				clusterInd = clusterInd/elems.length;
				S[ii] = Math.sqrt(clusterInd);
			}
			
			
			/* Now find the R value for each cluster. R is the measure of the degree of similarity between 
			 * two clusters*/
			HashMap<String,Double> R=new HashMap<String,Double>();

			
			for(int ii=0;ii<clusters.size();ii++)
			{
				for(int jj=0;jj<clusters.size();jj++)
				{
					if(!(ii==jj)) /* If they are not the same cluster*/
					{
						clAvg = clusterAverages.get(ii);
						denom = clusterAverages.get(jj);
						presInd = 0.0;
						for(int kk=0;kk<clAvg.length;kk++)
						{
							presInd+=Math.pow(((clAvg[kk])-(denom[kk])),2);
						}
						presInd = Math.sqrt(presInd);
						// Both directions ("i_j" and "j_i") are stored. Identical centroids give a
						// zero divisor, producing Infinity or NaN.
						R.put(""+ii+"_"+jj,(S[ii]+S[jj])/presInd);
						}
			
				}
			}
			
			
			/* Now find the \hat{D_{i}}, the maximum of these R_{ij} values for each cluster*/
			/* This will tell you the separation between this cluster and the cluster it is most similar to*/
			
			double maxval = 10000000;
			double[] D1 = new double[clusters.size()];
			for(int ii=0;ii<clusters.size();ii++)
			{
				// The reset to 0 overrides the initial value. With one cluster, D1 is 0.
				maxval = 0;
				for(int jj=0;jj<clusters.size();jj++)
				{
					if(!(ii==jj))
					{
						if(R.get(""+ii+"_"+jj)>maxval)
						{
							maxval = R.get(""+ii+"_"+jj);
						}
					}
				}
				D1[ii] = maxval;
			}
			
			
			/* Finally implement the DB index, which is (\sigma_k (D_i))/
			 * k (denom has to be the number of clusters)) (k is the number of clusters)
			 * 
			 * So the job now is simply to sum these D_i's and take their average, i.e. the sum divided by 
			 * the number of clusters
			 * 
			 */
			for(int ii=0;ii<clusters.size();ii++)
			{
				dbIndex+=D1[ii];
			}
			
			/* Now take the average*/
			dbIndex = dbIndex/clusters.size();
			
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
		
		return dbIndex;		
	}			
}
