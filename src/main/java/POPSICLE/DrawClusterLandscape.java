/*
 * Places clusters of samples on a 2-D plot and writes each cluster's coordinates and color. It
 * picks one clustering from the assignment file and averages the ARFF data rows of each cluster's
 * samples into a centroid. The cluster nearest the mean of all centroids goes to (50,50). Every
 * other cluster lies on a ray at an evenly spaced angle, at its squared distance to the central
 * cluster divided by the largest such distance, so every point lies within 1 of the centre.
 */
package POPSICLE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DrawClusterLandscape {

	
	
	public static void DrawClusterLandscape(String clusterAssignments, String inputBaseLineARFFFile, String outputFile){
		
		try{
			// Color i goes to cluster number i, so these 29 names cover cluster numbers 0 to 28.
			String[] colors={	"red","darkgreen","blue","brown","orange","cyan","magenta","gold","darkblue",
								"aquamarine","yellow","cadetblue","black","plum2","royalblue1","seagreen4",
								"wheat4","slateblue2","indianred","palevioletred3","indianred4","red4","orangered4",
								"deepskyblue4","dodgerblue","cadetblue4","cornflowerblue","forestgreen","greenyellow"};
			
			
			BufferedReader reader = new BufferedReader(new FileReader(clusterAssignments));
			String line="";
			String temp="";
			while((line=reader.readLine())!=null){
				temp=line;
			}
			
			reader.close();
			//Get number of clusters from the last line
			int numClusters=Integer.parseInt(temp);
			reader = new BufferedReader(new FileReader(clusterAssignments));
			line=reader.readLine();
			String[] elems=line.split("\t");
			// The second field of the first line is the smallest cluster count, and the first row
			// after that line holds that clustering.
			int minClusters=Integer.parseInt(elems[1]);
			
			//Get the row for numClusters, counting from minClusters, and read clusterassignments per sample
			int cnt=minClusters;
			// Row k after the header holds the clustering with minClusters+k-1 clusters; for
			// example, minClusters 2 and numClusters 4 stops on the third row.
			while((line=reader.readLine())!=null){
				if(cnt==numClusters){
					temp=line;
					break;
				}
				cnt++;
			}
			reader.close();
			
			//Fill the clusterassignment hashmap
			 elems=temp.split("\t");
			HashMap<Integer,String> clusterAssign=new HashMap<Integer,String>();
			// Builds a map from cluster number to a ";"-joined list of sample positions, where
			// position ii must match the ii-th data row of the ARFF file.
			for(int ii=0;ii<elems.length;ii++){
				if(clusterAssign.containsKey(Integer.parseInt(elems[ii]))){
					clusterAssign.put(Integer.parseInt(elems[ii]),clusterAssign.get(Integer.parseInt(elems[ii]))+";"+ii);
				}else{
					
					clusterAssign.put(Integer.parseInt(elems[ii]),ii+"");
				}
			}
			
			//Fill hashmap of features
			reader = new BufferedReader(new FileReader(inputBaseLineARFFFile));
			line=reader.readLine();
			HashMap<Integer,String> features=new HashMap<Integer,String>();
			int featureSize=0;
			int flg=0;
			int pntr=0;
			// Data rows are keyed 0, 1, 2 in file order after the @DATA line, and the first one
			// sets featureSize.
			while((line=reader.readLine())!=null){
				if(flg==1){
					if(pntr==0){
						elems=line.split(",");
						featureSize=elems.length;
					}
					features.put(pntr,line);
					pntr++;
				}
				if(line.equals("@DATA"))
					flg=1;
			}
			reader.close();
			
			
			//Determine cluster centroids
			HashMap<Integer,double[]> centroids=new HashMap<Integer,double[]>();
			double[] currCentr=null;
			double[] den=null;
			String[] elems1=null;
			// Cluster numbers are looked up as 0 to size-1, so the chosen row has to use
			// contiguous numbers starting at 0.
			for(int ii=0;ii<clusterAssign.size();ii++){
				elems=clusterAssign.get(ii).split(";");
				currCentr=new double[featureSize];
				den=new double[featureSize];
				
				// Each feature of a centroid is the mean over that cluster's samples whose value
				// is not "?", and a feature missing in all of them gets 0; for example, values 2,
				// ? and 4 give 3.
				for(int jj=0;jj<elems.length;jj++){
					elems1=features.get(Integer.parseInt(elems[jj])).split(",");
					if(jj==0){
						
						for(int kk=0;kk<elems1.length;kk++){
							if(elems1[kk].equals("?")){
								currCentr[kk]+=0;
								den[kk]+=0;
							}else{
								currCentr[kk]+=Double.parseDouble(elems1[kk]);
								den[kk]+=1;
							}
						}
					}else{
						for(int kk=0;kk<elems1.length;kk++){
							if(elems1[kk].equals("?")){
							
							}else{
								currCentr[kk]+=Double.parseDouble(elems1[kk]);
								den[kk]+=1;
							}
						}
					}
				}
				for(int jj=0;jj<currCentr.length;jj++){
					if(den[jj]==0)
						currCentr[jj]=0;
						else
							currCentr[jj]=currCentr[jj]/den[jj];
				}
				centroids.put(ii, currCentr);
			}
		
			//Compute the global centroid
			currCentr=new double[featureSize];
			for(int ii=0;ii<centroids.size();ii++){
				den=centroids.get(ii);
				for(int jj=0;jj<featureSize;jj++)
					currCentr[jj]+=den[jj];
			}
			for(int jj=0;jj<featureSize;jj++)
				currCentr[jj]=currCentr[jj]/centroids.size();
			
			
			//Find closest cluster to global centroid
			double ref=100000000;
			double dist=0;
			pntr=0;
			for(int ii=0;ii<centroids.size();ii++){
				den=centroids.get(ii);
				dist=0.0;
				for(int jj=0;jj<featureSize;jj++){
					dist+=Math.pow((currCentr[jj]-den[jj]),2);
				}
				if(dist<ref){
					ref=dist;
					pntr=ii;
				}
			}
			
			HashMap<Integer,String> coordinates=new HashMap<Integer,String>();
			coordinates.put(pntr,"50"+";"+"50");
			
			double angleStep=(2*Math.PI)/(centroids.size());
			
			//Now find squared euclidean distances to all other centroids
			double[] distances=new double[centroids.size()];
			currCentr=centroids.get(pntr);
			double max=0;
			for(int ii=0;ii<centroids.size();ii++){
				if(ii==pntr){
					dist=0;
				}else{
					den=centroids.get(ii);
					dist=0;
					for(int jj=0;jj<featureSize;jj++)
						dist+=Math.pow((currCentr[jj]-den[jj]),2);
				}
				
				distances[ii]=dist;
				if(dist>max)
					max=dist;
			}
			
			//Regulate all distances
			ArrayList<Double> dists=new ArrayList<Double>();
			for(int ii=0;ii<centroids.size();ii++){
				// Dividing by the largest distance maps all distances into 0 to 1, with the
				// central cluster at 0.
				dists.add(ii,distances[ii]/max);
				distances[ii]=distances[ii]/max;
			}
			
			//Sort them, then pick, find index in distances array
			Collections.sort(dists);
			double currAngle=0;
			double x=0;
			double y=0;
			// Sorted index 0 is the centre's 0, so placement starts at 1, and the cnt-th nearest
			// cluster gets angle cnt*2π/k. With 4 clusters, the nearest other cluster at 0.5 lands
			// at (50, 50.5).
			for(cnt=1;cnt<centroids.size();cnt++){
				currAngle=dists.get(cnt);
			flg=0;
				for(int jj=0;jj<distances.length;jj++){
					// Finds which cluster has this distance by exact match; of equal distances it
					// takes the first cluster that has no slot yet.
					if(distances[jj]==currAngle && !coordinates.containsKey(jj)){
						flg=jj;
						break;
					}
				}
				
				//Place the point in the plot
				currAngle=angleStep*cnt;
				x=50.0+dists.get(cnt)*Math.cos(currAngle);
				y=50.0+dists.get(cnt)*Math.sin(currAngle);
				
				coordinates.put(flg,x+";"+y);
			}
	
			BufferedWriter writer=new BufferedWriter(new FileWriter(outputFile));
			writer.write("code\tclusterNumber\txcoordinate\tycoordinate\tcolor\n");
			// Rows come out in cluster-number order, each with a fixed code of 1.
			for(int ii=0;ii<coordinates.size();ii++){
				elems=coordinates.get(ii).split(";");
			writer.write("1\t"+ii+"\t"+elems[0]+"\t"+elems[1]+"\t"+colors[ii]+"\n");
			}
			
		
			
			writer.flush();
			writer.close();
			
			
		}catch (Exception Ex){Ex.printStackTrace();}
		
		
		
		
	}
	
}
